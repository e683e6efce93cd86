/*
 * Lists repeat choices, each with a title string, a text colour that defaults to colorText and an
 * optional end icon resource.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle

enum class RepeatOption(
    @StringRes val titleStringRes: Int,
    @ColorRes val textColorRes: Int = R.color.colorText,
    @DrawableRes val endDrawableRes: Int? = null
) {
    DUPLICATE(R.string.duplicate_on_same_day),
    THROUGHOUT_PHASE(R.string.repeat_through_phase),
    THROUGHOUT_PLAN(R.string.repeat_through_plan);

    /**
     * DUPLICATE shows its title as it is; the other options put the full weekday name, in the
     * default locale, into the title, so MONDAY gives Monday in English.
     */
    fun getDisplayTitle(context: Context, dayOfWeek: DayOfWeek): String {
        return when (this) {
            DUPLICATE -> context.getString(titleStringRes)
            else -> context.getString(titleStringRes,
                dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault()))
        }
    }

    /**
     * A new drawable is built on each read and tinted with the text colour; it is null when
     * endDrawableRes is unset, and no option here sets it.
     */
    val endDrawable: Drawable? get() {
        return endDrawableRes?.let {
            DrawUtil.getDrawable(it)?.apply {
                setTint(ColorUtil.getColor(textColorRes))
            }
        }
    }
}
