/*
 * Lists the actions in a workout menu, each with a title, a text colour that defaults to colorText
 * and an optional end icon; DELETE is red with a trash can icon.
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

enum class WorkoutMenuOption(
    @StringRes val titleStringRes: Int,
    @ColorRes val textColorRes: Int = R.color.colorText,
    @DrawableRes val endDrawableRes: Int? = null
) {
    SWAP(R.string.swap),
    RESCHEDULE(R.string.action_reschedule),
    SAVE_TO_LIBRARY(R.string.title_save_to_library),
    REPEAT(R.string.label_repeat),
    MOVE_TO(R.string.action_move_to),
    DELETE(R.string.action_delete,R.color.colorRed, R.drawable.ic_trash_can);


    fun getDisplayTitle(context: Context) = context.getString(titleStringRes)

    /**
     * Null when no icon is set; otherwise the icon is loaded again on each read and tinted with
     * the option's text colour.
     */
    val endDrawable: Drawable? get() {
        return endDrawableRes?.let {
            DrawUtil.getDrawable(it)?.apply {
                setTint(ColorUtil.getColor(textColorRes))
            }
        }
    }
}
