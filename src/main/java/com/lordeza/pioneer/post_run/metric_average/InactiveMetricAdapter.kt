/*
 * Binds each row for an inactive metric: it shows the item's icon, tinted when a colour resource
 * is set, next to its title, and passes the item's identifier to onAddClicked when the add button
 * is tapped. The first lambda given to LordezaListAdapter compares title and identifier, and the
 * second compares the icon and colour resources.
 */
package com.lordeza.pioneer.post_run.metric_average

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaListAdapter
import com.lordeza.pioneer.util.ColorUtil

class InactiveMetricAdapter(var onAddClicked: ((Any?) -> Unit)? = null) : LordezaListAdapter<ItemInactiveIconTitle>(
    { oldItem, newItem ->
        oldItem.title == newItem.title && oldItem.identifier == newItem.identifier
    },
    { oldItem, newItem ->
        oldItem.iconColorRes == newItem.iconColorRes && oldItem.iconRes == newItem.iconRes
    }) {

    override fun getItemViewForItem(item: ItemInactiveIconTitle): Int {
        return R.layout.item_add_metric
    }

    override fun onBindViewHolder(itemView: View, item: ItemInactiveIconTitle) {
        val drawable = item.iconRes?.let {
            // mutate() gives this row its own drawable state, so the tint set below doesn't spread
            // to other users of the same icon resource.
            ContextCompat.getDrawable(App.instance, it)?.mutate()
        }
        item.iconColorRes?.let {
            drawable?.setTint(ColorUtil.getColor(it))
        }

        itemView.findViewById<AppCompatTextView>(R.id.itemActiontitle).apply {
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            text = item.title
        }
        // The listener is set again on every bind, so a recycled row reports the identifier of the
        // item it now shows.
        itemView.findViewById<AppCompatImageView>(R.id.addButton).setOnClickListener {
            onAddClicked?.invoke(item.identifier)
        }
    }
}
