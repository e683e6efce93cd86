/*
 * Supplies the chart marker with the rows to show for a selected point, taken from the list stored
 * in that point's data.
 */
package com.lordeza.pioneer.insights

import android.content.Context
import com.github.mikephil.charting.data.Entry
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.chart.marker.LordezaVerticalTitleTextRecyclerMarker
import java.text.NumberFormat

open class TitleDescIconItemMarker(context: Context): LordezaVerticalTitleTextRecyclerMarker(context) {

    override fun getItemsFromEntry(e: Entry): List<TitleDescIconItem> {

        NumberFormat.getInstance().maximumFractionDigits = 2

        // Data that is not a list gives no rows; because of type erasure, the cast does not check
        // the element type.
        return e.data as? List<TitleDescIconItem> ?: emptyList()
    }
}
