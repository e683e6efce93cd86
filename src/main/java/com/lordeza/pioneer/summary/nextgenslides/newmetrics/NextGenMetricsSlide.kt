/*
 * Lists the new-metric slides, each with its title, description, image and background resources,
 * and turns those into display text and drawables. The adapter uses the number of entries as its
 * page count and uses getPage to map a pager position to an entry.
 */
package com.lordeza.pioneer.summary.nextgenslides.newmetrics

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

enum class NextGenMetricsSlide(
    val sortOrder: Int,
    @StringRes val titleStringRes: Int,
    @StringRes val descriptionStringRes: Int,
    @DrawableRes val drawableRes: Int,
    @DrawableRes val backgroundRes: Int,
) {
    LOWER_BODY_STRESS(
        sortOrder = 0,
        titleStringRes = R.string.title_lower_body_stress,
        descriptionStringRes = R.string.description_slides_lower_body_stress,
        drawableRes = R.drawable.ic_lower_body_stress,
        backgroundRes = R.drawable.background_next_gen_is_here,
    ),
    IMPACT_LOADING_RATE(
        sortOrder = 1,
        titleStringRes = R.string.title_impact_loading_rate,
        descriptionStringRes = R.string.description_slides_impact_loading_rate,
        drawableRes = R.drawable.ic_impact_loading_rate_slide,
        backgroundRes = R.drawable.background_next_gen_five_x_response,
    );



    fun getTitleString(context: Context) : CharSequence {
        val baseTitle = context.getString(titleStringRes)

        val newMetrics = context.getString(R.string.title_new_metric)
        // The title is the new-metric label, a line break, then the metric name, as in label +
        // "\n" + name. DrawUtil then sizes the label to text_subhead and colors it with the
        // secondary text color, leaving the name as is.
        val baseSpan = SpannableString(newMetrics + "\n" + baseTitle)
        return DrawUtil.colorText(
            DrawUtil.changeTextSize(baseSpan, newMetrics, DrawUtil.getDimenPixelSize(R.dimen.text_subhead)),
            newMetrics,
            ColorUtil.getColor(R.color.colorTextSecondary)
        )
    }

    fun getDescriptionString(context: Context): String {
        return context.getString(descriptionStringRes)
    }

    fun getDrawable() : Drawable? = DrawUtil.getDrawable(drawableRes)

    companion object {
        fun getPage(position: Int): NextGenMetricsSlide {
            // When getSafe yields null for the position, the first slide is shown.
            return values().getSafe(position) ?: LOWER_BODY_STRESS
        }
    }
}
