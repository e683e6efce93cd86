/*
 * Shows a horizontal RecyclerView row of pills, one per entry in items, each showing either a set
 * value under its type's title or the bare title as a prompt. onCreateViewHolder inflates the pill
 * layout, and onBindViewHolder styles it from the pill's value and locked flag. Each click reports
 * the position and this adapter to the caller. items is a public var, so a caller that replaces it
 * must notify the adapter to redraw.
 */
package com.lordeza.pioneer.power_calculator

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil

class HorizontalPillAdapter(
    var items: List<HorizontalPill>,
    /**
     * Event listener for item clicks
     *
     */
    private val itemClickListener: (
    position: Int,
    container: HorizontalPillAdapter) -> Unit
) : RecyclerView.Adapter<HorizontalPillAdapter.HorizontalPillViewHolder>() {

    /**
     * ViewHolder caches the views for a list item
     *
     */
    class HorizontalPillViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Represents a pill which may or may not have a set value
     *
     */
    data class HorizontalPill(
        /** The type of the pill which will determine its title */
        val type: Type,
        /** Determine if pill is locked */
        var locked: Boolean,
        /** The value to present */
        var value: String?
    ) {
        /**
         * The kinds of pill, each with its title resource
         *
         */
        enum class Type(val titleID: Int) {
            Course(R.string.event_course),
            Distance(R.string.title_distance),
            Surface(R.string.event_surface),
            AverageElevation(R.string.event_average_elevation_short),
            Temperature(R.string.event_temperature_short),
            Humidity(R.string.msg_humidity)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalPillViewHolder {
        return HorizontalPillViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_horizontal_pill, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: HorizontalPillViewHolder, position: Int) {
        val pill = items[position]

        // The small title above the value is shown only when a value exists; when value is null,
        // the main label carries the title instead.
        with(holder.view.findViewById(R.id.titleLabel) as? TextView) {
            this?.visibleIf(pill.value != null)
        }

        with(holder.view.findViewById(R.id.titleLabel) as? TextView) {
            this?.text = if (pill.value != null) holder.view.context.getString(pill.type.titleID) else ""
        }
        with(holder.view.findViewById(R.id.label) as? TextView) {
            // For example, a Distance pill with value "10 km" shows "10 km" in the label with the
            // distance title above it; with a null value, the label shows only the title.
            this?.text = pill.value ?: holder.view.context.getString(pill.type.titleID)
        }
        // Blue marks a pill that has a value; empty pills use the secondary background colour.
        with(holder.view.findViewById(R.id.card) as? CardView) {
            this?.setCardBackgroundColor(
                if (pill.value != null) ColorUtil.getColor(R.color.colorBlue)
                else ColorUtil.getColor(R.color.colorBackgroundSecondary)
            )
        }
        with(holder.view.findViewById(R.id.image) as? ImageView) {
            // A locked pill always shows the lock icon, whatever its value; an unlocked pill shows
            // an edit icon when it has a value and a plus icon when empty.
            this?.setImageResource(
                if (pill.locked) {
                    R.drawable.ic_lock
                } else {
                    if (pill.value != null)
                        R.drawable.ic_edit
                    else
                        R.drawable.ic_plus_filled
                }
            )
        }

        holder.view.setOnClickListener {
            // Passing this lets the handler read or change items at the clicked position.
            itemClickListener(position, this)
        }
    }

    override fun getItemCount() = items.size

}
