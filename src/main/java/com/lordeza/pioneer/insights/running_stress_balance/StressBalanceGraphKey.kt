/*
 * Defines the three series of the stress balance graph, each with a sort order, title string and
 * colour. Sort order differs from declaration order: FORM 0, FITNESS 1, FATIGUE 2.
 */
package com.lordeza.pioneer.insights.running_stress_balance

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.chart.util.GradientColorRanges
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil

enum class StressBalanceGraphKey(val sortOrder: Int, @StringRes val titleStringRes: Int, @ColorRes val colorRes: Int) {
    FORM(0, R.string.title_stress_balance, R.color.colorGreen),
    FATIGUE(2, R.string.title_fatigue, R.color.colorGray),
    FITNESS(1, R.string.title_fitness, R.color.colorBlueDark);

    /**
     * Builds a new object on each access, so colours are resolved when it is read. The six colors
     * and six positions match by index over -45..45. Only FORM has a gradient; the other keys
     * return null.
     */
    val gradientRanges: GradientColorRanges?
        get() = when(this) {
            FORM -> {
                GradientColorRanges(
                    colorValues = intArrayOf(
                        ColorUtil.getColor(R.color.colorPurple),
                        ColorUtil.getColor(R.color.colorPurpleLight),
                        ColorUtil.getColor(R.color.colorBlue),
                        ColorUtil.getColor(R.color.colorTeal),
                        ColorUtil.getColor(R.color.colorTealDark),
                        ColorUtil.getColor(R.color.colorGray)),
                    lowerbound = -45,
                    upperBound = 45,
                    colorPositions = floatArrayOf(0f, .11f, .3f, .444f, .667f, .8333f)
                )
            }
            else -> null
        }
}
