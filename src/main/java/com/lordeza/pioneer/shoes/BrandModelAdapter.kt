/*
 * Shows a list of strings in a RecyclerView and narrows it with a case-insensitive substring
 * search. The full list stays in itemsAll, while items holds the rows on screen. The filter reads
 * itemsAll, and publishResults replaces items and redraws every row.
 */
package com.lordeza.pioneer.shoes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.DrawUtil
import kotlin.math.roundToInt

class BrandModelAdapter(
    var items: List<String>,
    private val itemClickListener: (Int) -> Unit
) : RecyclerView.Adapter<BrandModelAdapter.BrandModelViewHolder>(), Filterable {
    // Unfiltered list; the filter narrows it down into items
    var itemsAll = items

    class BrandModelViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandModelViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_brand_model, parent, false)
        return BrandModelViewHolder(view)
    }

    override fun onBindViewHolder(holder: BrandModelViewHolder, position: Int) {
        holder.view.findViewById<TextView>(R.id.text).text = items[position]
        holder.view.setOnClickListener {
            // The position is captured when the row is bound, so after filtering it indexes the
            // filtered items, not itemsAll.
            itemClickListener(position)
        }
        // Only the first row shows a header, and the safe call skips layouts that have none.
        holder.view.findViewById<View>(R.id.header)?.visibleIf(position == 0)
        holder.view.findViewById<View>(R.id.divider)
            .apply {
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // The last row's divider runs edge to edge, and every other row's divider is
                    // inset by 16 times DrawUtil.scaleFactor, for example 32 at a factor of 2.
                    marginStart = if (position == items.lastIndex) {
                        0
                    } else {
                        (16 * DrawUtil.scaleFactor).roundToInt()
                    }
                }
            }
    }

    override fun getItemCount() = items.size

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val searchText = constraint.toString()
                // An empty query returns the full list. Otherwise both sides are lowercased and
                // only the query is trimmed, so " nik " becomes "nik" and matches "Nike".
                val filteredResults: List<String> = if (searchText.isEmpty()) {
                    itemsAll
                } else {
                    itemsAll.filter {
                        it.lowercase().contains(searchText.lowercase().trim())
                    }
                }
                val results = FilterResults()
                results.values = filteredResults
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                items = results?.values as List<String>
                notifyDataSetChanged()
            }

        }
    }
}
