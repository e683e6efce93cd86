/*
 * Does the same as clearBelowTextFirst and blanks the label below the big number.
 */
package com.lordeza.pioneer.run

fun RunRecordFragment.clearBelowTextSecond() {
    fragmentRunBinding.belowOfBigNumberText.text = ""
}
