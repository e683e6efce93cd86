/*
 * Holds an optional target value tagged with a Type that marks it as a power, time or suggested
 * power target. Type supplies title string resources and picks a text color for a value against a
 * suggested range. goalPower and goalTime return the value only when the type matches, and zero
 * otherwise.
 */
package com.lordeza.pioneer.model

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil
import kotlin.math.roundToInt

data class PowerCalculationTarget(
        var value: Double? = null,
        var type: Type
) {
    enum class Type(@StringRes val titleStringRes: Int, @StringRes val titleForAlternateEstimation: Int) {
        Power(R.string.event_target_power, R.string.event_estimated_time),
        Time(R.string.event_target_time, R.string.event_estimated_power),
        SuggestedPower(R.string.event_recommended_power, R.string.event_estimated_time);

        @ColorInt
        fun getPowerTargetTextColor(target: Double, suggestedRange: TargetRange? = null, greaterThanTargetIsBad: Boolean = true) : Int {
            return ColorUtil.getColor(when {
                // This case is checked first, so a value inside the range is always teal; with no
                // range given, the color is always colorText.
                suggestedRange != null && target in suggestedRange.range -> {
                    R.color.colorTeal
                }
                (greaterThanTargetIsBad && suggestedRange != null
                                && target > suggestedRange.range.endInclusive) || (!greaterThanTargetIsBad && suggestedRange != null
                                && target < suggestedRange.range.endInclusive) -> {
                    // For range 200..250, 260 is red by default; with greaterThanTargetIsBad
                    // false, 180 is red and 260 falls through to colorText.
                    R.color.colorRed
                }
                else -> {
                    R.color.colorText
                }
            })
        }
    }

    val goalPower : Double
        get() {
            if (this.type == Type.Power) {
                this.value?.let {
                    return it
                }
            }
            return 0.0
        }

    val goalTime : Int
        get() {
            if (this.type == Type.Time) {
                this.value?.let {
                    // Rounds to the nearest whole number, so 90.6 gives 91 and 90.4 gives 90.
                    return it.roundToInt()
                }
            }
            return 0
        }
}
