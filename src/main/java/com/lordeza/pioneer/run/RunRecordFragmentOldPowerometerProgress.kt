/*
 * Returns the current progress of the powerometer motion layout.
 */
package com.lordeza.pioneer.run

fun RunRecordFragment.oldPowerometerProgress(): Float {
    return fragmentRunBinding.powerometerMotionLayout.progress
}
