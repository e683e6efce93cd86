/*
 * Classifies a value against a target range and gives each outcome a display color.
 */
package com.lordeza.pioneer.post_run

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil

internal enum class ValueInRangeType(@ColorRes
                                     val colorRes: Int
) {
    ABOVE_RANGE(R.color.colorYellow),
    IN_RANGE(R.color.colorTeal),
    BELOW_RANGE(R.color.colorWhite);

    @get:ColorInt
    val color: Int
        get() = ColorUtil.getColor(colorRes)

    companion object {
        // Both bounds count as in range: with 100..200, the values 100 and 200 are IN_RANGE, 99.5
        // is BELOW_RANGE and 201 is ABOVE_RANGE. NaN fails both tests and falls into IN_RANGE.
        fun getValueInRangeType(targetMin: Float, targetMax: Float, value: Float): ValueInRangeType {
            return when {
                value < targetMin ->
                    BELOW_RANGE
                value > targetMax ->
                    ABOVE_RANGE
                else ->
                    IN_RANGE
            }
        }
    }
}
