/*
 * A LinearLayoutManager, vertical by default, whose scrollToPosition places the target row near
 * the middle of the screen instead of at the top.
 */
package com.lordeza.pioneer.calendar

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lordeza.pioneer.App
import kotlin.math.roundToInt

class CalendarRowLayoutManager(
    context: Context,
    orientation: Int = VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {
    override fun scrollToPosition(position: Int) {
        val screenHeight = App.instance.resources.displayMetrics.heightPixels
        val screenWidth = App.instance.resources.displayMetrics.widthPixels
        val scaledDensity = App.instance.resources.displayMetrics.scaledDensity
        val iconWidth = (56f * scaledDensity).roundToInt()
        // Estimated row height is the screen width minus 72 px at a 1.5 width-to-height ratio,
        // plus 20 px. For example, a 1080 px width gives 1008 / 1.5 + 20 = 692.
        val itemHeight =
            ((screenWidth - 52f - 20f) * (1f / 1.5f) + 20f).roundToInt()
        super.scrollToPositionWithOffset(position, (screenHeight / 2) - (itemHeight / 2) - iconWidth)
    }
}
