/*
 * Shows the current power, or 0 when it is null, and resets the gauge progress to 0 when the gauge
 * is hidden.
 */
package com.lordeza.pioneer.run

fun RunRecordFragment.fillPowerDataBigNumber(currentPower: Int?, displayGagePower: Boolean) {
    fragmentRunBinding.bigNumberTextView.text = (currentPower ?: 0).toString()
    if (!displayGagePower) {
        fragmentRunBinding.powerometerMotionLayout.progress = 0F
    }
}
