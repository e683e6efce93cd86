/*
 * Shows info cards in a RecyclerView: one inflated item layout per card, with its title,
 * description and background image filled in, and taps reported to the caller's callback by card
 * ID.
 */
package com.lordeza.pioneer.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R

class InfoCardAdapter(private var infoCards: List<InfoCard>,
                      private val itemClickListener: (id: InfoCardID) -> Unit)
    : RecyclerView.Adapter<InfoCardAdapter.InfoCardViewHolder>() {

    enum class InfoCardID {
        CriticalPower, FirstRuns, Clip
    }

    /**
     * backgroundImageID is passed to setImageResource, so it has to be a drawable resource ID.
     */
    data class InfoCard(val id: InfoCardID, val title: String, val description: String, val backgroundImageID: Int)
    class InfoCardViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoCardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_info_card, parent, false)
        return InfoCardViewHolder(view)
    }

    override fun getItemCount() = infoCards.size

    override fun onBindViewHolder(holder: InfoCardViewHolder, position: Int) {
        val card = infoCards.get(position)
        // The ?. lookups mean a layout lacking any of these views leaves that part unset instead
        // of throwing.
        holder.view.findViewById<TextView>(R.id.title)?.text = card.title
        holder.view.findViewById<TextView>(R.id.description)?.text = card.description
        holder.view.findViewById<ImageView>(R.id.backgroundImage)?.setImageResource(card.backgroundImageID)

        // The listener captures this card's ID and is replaced on every rebind, so a recycled view
        // reports the card now bound to it.
        holder.view.findViewById<View>(R.id.card)?.setOnClickListener {
            itemClickListener(card.id)
        }
    }
}
