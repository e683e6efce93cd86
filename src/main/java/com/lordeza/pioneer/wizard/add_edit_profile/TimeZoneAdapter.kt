package com.lordeza.pioneer.wizard.add_edit_profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.databinding.ItemTimeZoneBinding

/**
 * One row per time zone, shown with spaces for underscores; the checked row shows the check
 * image. A tap reports the row's position.
 */
class TimeZoneAdapter(val timeZones: List<TimeZoneItem>, private val onClick: (position: Int) -> Unit)
    : RecyclerView.Adapter<TimeZoneAdapter.TimeZoneViewHolder>() {

    class TimeZoneViewHolder(val view: ItemTimeZoneBinding) : RecyclerView.ViewHolder(view.root)
    data class TimeZoneItem(val timeZone: String, var isChecked: Boolean)

    override fun getItemCount(): Int {
        return timeZones.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeZoneViewHolder {
        return TimeZoneViewHolder(ItemTimeZoneBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: TimeZoneViewHolder, position: Int) {
        timeZones[position].also {
            holder.view.timeZoneText.text = it.timeZone.replace("_", " ")
            holder.view.checkImage.visibility = if (it.isChecked) View.VISIBLE else View.GONE
            holder.view.root.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        }
    }
}
