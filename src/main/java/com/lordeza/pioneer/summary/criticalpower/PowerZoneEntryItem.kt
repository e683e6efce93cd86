/*
 * Binds one power-zone row of layout item_power_zone: setupWith fills the index, name and range
 * text views and sets the divider's visibility, while the two comparison methods separate item
 * identity from item content.
 */
package com.lordeza.pioneer.summary.criticalpower

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.visibleIf

class PowerZoneEntryItem(
        val zoneIndex: String,
        val zoneName: String,
        val rangeFrom: Int,
        val rangeTo: Int,
        val showBottomDivider: Boolean = true
) : DefaultAdapterItem(R.layout.item_power_zone) {

    /**
     * Each view lookup is null-safe, so a layout missing one of these ids leaves that field unset
     * instead of failing.
     */
    override fun setupWith(itemView: View) {
        itemView.findViewById<AppCompatTextView>(R.id.zoneIndex)?.text = zoneIndex
        itemView.findViewById<AppCompatTextView>(R.id.zoneName)?.text = zoneName
        itemView.findViewById<View>(R.id.bottomDivider)?.visibleIf(showBottomDivider)
        // Zero or negative bounds show as empty text, so rangeFrom 0 with rangeTo 150 displays
        // only "150".
        itemView.findViewById<AppCompatTextView>(R.id.valueFrom)?.text = if (rangeFrom > 0) { rangeFrom.toString() } else { "" }
        itemView.findViewById<AppCompatTextView>(R.id.valueTo)?.text = if (rangeTo > 0) { rangeTo.toString() } else { "" }
    }

    /**
     * Identity is the zone index alone, so two items with the same index but different ranges
     * count as one item whose contents changed.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is PowerZoneEntryItem && zoneIndex == oldItem.zoneIndex

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is PowerZoneEntryItem
            && zoneName == oldItem.zoneName
            && rangeFrom == oldItem.rangeFrom
            && rangeTo == oldItem.rangeTo
            && showBottomDivider == oldItem.showBottomDivider
}
