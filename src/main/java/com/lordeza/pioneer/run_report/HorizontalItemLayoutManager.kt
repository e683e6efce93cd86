/*
 * Scrolls a horizontal list so that the item at a given position ends up centred on the screen, by
 * turning a plain scroll-to-position request into a scroll with a pixel offset.
 */
package com.lordeza.pioneer.run_report

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.mapbox.mapboxsdk.Mapbox
import com.lordeza.pioneer.R
import kotlin.math.roundToInt

class HorizontalItemLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {
    override fun scrollToPosition(position: Int) {
        val mMetrics = Mapbox.getApplicationContext().getResources().getDisplayMetrics()
        val mWidth = mMetrics.widthPixels.toFloat()

        val horizontalItemWidth = Mapbox.getApplicationContext().resources.getDimension(R.dimen.horizontal_item_width)
        val horizontalItemStartMargin = Mapbox.getApplicationContext().resources.getDimension(R.dimen.horizontal_item_start_margin)
        // The offset is half the screen width, minus half an item, minus the side padding and the
        // start margin. For example, a 1080 px screen with 300 px items, 16 px padding and 8 px
        // margin gives 540 - 150 - 16 - 8 = 366.
        super.scrollToPositionWithOffset(position, (mWidth / 2 - horizontalItemWidth / 2 - Mapbox.getApplicationContext().resources.getDimension(R.dimen.horizontal_item_recyclerview_side_padding) - horizontalItemStartMargin).roundToInt())
    }
}
