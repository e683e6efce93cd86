/*
 * Sets the powerometer motion layout's progress to the value held in the given Ref.
 */
package com.lordeza.pioneer.run

import kotlin.jvm.internal.Ref

fun RunRecordFragment.setPowerometerProgress(iterProgress: Ref.FloatRef) {
    fragmentRunBinding.powerometerMotionLayout.progress = iterProgress.element
}
