/*
 * Lists the calibration steps in a fixed order, each with optional text, drawable and color
 * resources, and lets callers get the following step or the right text for the workout type.
 */
package com.lordeza.pioneer.run.calibration

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe

enum class CalibrationStep(val order: Int,
                           val stringRes: Int? = null,
                           val drawableRes: Int? = null,
                           val textColorRes: Int = R.color.colorText,
                           val drawableColorRes: Int? = null,
                           val alternateString: Int? = null) {

    TAP_TO_START(0, R.string.action_tap_to_start, R.drawable.ic_tap_item, R.color.colorBlue),
    SPEED_UP_TO_TARGET_POWER(1, R.string.action_match_incline_and_power, R.drawable.ic_speed_up_to_target, alternateString = R.string.action_match_power);

    /**
     * Sorts by order, then reads index order + 1, which works because orders run 0, 1 without
     * gaps.
     */
    val nextStep: CalibrationStep?
        get() = entries.sortedBy { it.order }.getSafe(order + 1)

    /**
     * Non-treadmill steps use alternateString when set; TAP_TO_START has none, so it returns
     * stringRes.
     */
    fun getCorrectStringRes(isTreadmillWorkoutStep: Boolean): Int? {
        return if (!isTreadmillWorkoutStep && alternateString != null) {
            alternateString
        } else {
            stringRes
        }
    }
}
