/*
 * Writes rpeText below the big number, but only when it differs from the text already shown.
 */
package com.lordeza.pioneer.run

fun RunRecordFragment.fillPowerDataRpeText(rpeText: CharSequence?) {
    if (fragmentRunBinding.belowOfBigNumberText.text != rpeText) {
        fragmentRunBinding.belowOfBigNumberText.text = rpeText
    }
}
