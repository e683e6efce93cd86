/*
 * Blanks the label shown below the big number text.
 */
package com.lordeza.pioneer.run

fun RunRecordFragment.clearBelowTextFirst() {
    fragmentRunBinding.belowOfBigNumberText.text = ""
}
