/*
 * Names the two power duration curve series, the previous 90 days and this run, and pairs each
 * with a title string and a color.
 */
package com.lordeza.pioneer.post_run

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil

internal enum class PowerDurationCurveInsight(
    @StringRes val stringRes: Int,
    @ColorRes val colorRes: Int
) {
    PREV_90_DAYS(R.string.title_prev_90_days, R.color.colorBlueLight),
    THIS_RUN(R.string.title_this_run, R.color.colorPurpleLight);

    @get:ColorInt
    val colorInt: Int
        get() = ColorUtil.getColor(colorRes)
}
