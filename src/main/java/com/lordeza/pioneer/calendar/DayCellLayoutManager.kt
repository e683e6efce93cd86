/*
 * Makes scrollToPosition place the target row near mid-screen rather than scrolling the least
 * amount needed.
 */
package com.lordeza.pioneer.calendar

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.DebugLogger

import kotlin.math.roundToInt

class DayCellLayoutManager(context: Context, spanCount: Int): GridLayoutManager(context, spanCount) {
    override fun scrollToPosition(position: Int) {
        // Places the target row at half the screen height, shifted up by 56sp
        val offset = (App.instance.resources.displayMetrics.heightPixels / 2F - 56F * App.instance.resources.displayMetrics.scaledDensity).roundToInt()
        DebugLogger.LOGD("height: ${App.instance.resources.displayMetrics.heightPixels}, offset: $offset")
        super.scrollToPositionWithOffset(position, offset)
    }
}
