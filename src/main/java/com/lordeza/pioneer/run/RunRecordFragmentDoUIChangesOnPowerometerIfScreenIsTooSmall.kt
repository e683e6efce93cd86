/*
 * After a short pause, sizes the powerometer circle on the main thread to fit the gap between the
 * lap label and the overlay's touchable area. The half height, pixel radius and dp radius are
 * written into the caller's Ref holders, so the caller can read them once this returns.
 */
package com.lordeza.pioneer.run

import android.graphics.Rect
import android.view.ViewGroup
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import kotlin.math.min

suspend fun RunRecordFragment.doUIChangesOnPowerometerIfScreenIsTooSmall(
    halfHeight: Ref.IntRef,
    widthPixels: Int,
    pxRadius: Ref.IntRef,
    correctRadius: Ref.IntRef
) {
    // Waits 100 ms before the views' on-screen rectangles are measured.
    delay(100)
    withContext(Dispatchers.Main) {
        // If the fragment is no longer attached, no work is done and the Refs keep their old
        // values.
        if (isAdded) {
            val powerometerRect = Rect()
            val labelRect = Rect()
            fragmentRunBinding.workoutOverlayView.touchableArea.getGlobalVisibleRect(powerometerRect)

            fragmentRunBinding.lapLabel.getGlobalVisibleRect(labelRect)
            // Half of the gap between the lap label and the touchable area, capped by the screen width
            halfHeight.element = ((powerometerRect.top - labelRect.bottom) / 2F).toInt()
            halfHeight.element = min(halfHeight.element, widthPixels - DrawUtil.marginNormal * 2)


            // The px radius is half a margin smaller than the half height. It is converted to dp
            // for the circular flow items.
            pxRadius.element = halfHeight.element - DrawUtil.marginHalf
            correctRadius.element = Util.pxToDp(getNonNullContext(), pxRadius.element)

            updateCirularFlowItemRadius(correctRadius.element)

            // Moves the earth view down by the half height plus a normal margin.
            val params = fragmentRunBinding.earth.layoutParams as (ViewGroup.MarginLayoutParams)
            params.topMargin = halfHeight.element + DrawUtil.marginNormal
            fragmentRunBinding.earth.layoutParams = params
        }
    }
}
