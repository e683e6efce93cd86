/*
 * Lists power zones in a RecyclerView through view binding, writing each entry's index label, name
 * and lower and upper bounds into one inflated row per zone.
 */
package com.lordeza.pioneer.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.databinding.ItemPowerZoneBinding

class PowerZoneAdapter(private val zoneEntries: List<ZoneEntry>)
    : RecyclerView.Adapter<PowerZoneAdapter.PowerZoneViewHolder>() {

    override fun getItemCount(): Int {
        return zoneEntries.size
    }

    class PowerZoneViewHolder(val view: ItemPowerZoneBinding) : RecyclerView.ViewHolder(view.root)
    data class ZoneEntry(val zoneIndex: String, val zoneName: String, val rangeFrom: Int, val rangeTo: Int)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PowerZoneViewHolder {
        return PowerZoneViewHolder(ItemPowerZoneBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: PowerZoneViewHolder, position: Int) {
        zoneEntries.get(position).also {
            holder.view.zoneIndex.text = it.zoneIndex
            holder.view.zoneName.text = it.zoneName

            // A bound of zero or below shows as blank: rangeFrom = 0 gives an empty field, while
            // 150 shows "150".
            if (it.rangeFrom > 0)
                holder.view.valueFrom.text = it.rangeFrom.toString()
            else
                holder.view.valueFrom.text = ""

            // The upper bound follows the same rule, and the empty string is set explicitly so a
            // recycled row never keeps a previous zone's number.
            if (it.rangeTo > 0)
                holder.view.valueTo.text = it.rangeTo.toString()
            else
                holder.view.valueTo.text= ""
        }
    }
}
