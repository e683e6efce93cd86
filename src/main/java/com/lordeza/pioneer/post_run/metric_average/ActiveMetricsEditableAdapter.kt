/*
 * Binds sortable metric rows that show an icon-decorated title and a drag handle, and passes move
 * and delete gestures to optional callbacks. Each row's item must be an ActivityMetric, because
 * binding casts it. Row identity compares both the item and its sortOrder.
 */
package com.lordeza.pioneer.post_run.metric_average

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.base.adapter.LordezaListAdapter
import com.lordeza.pioneer.settings.run_analysis.graph_metric_selection.ItemActiveMetricSortable

class ActiveMetricsEditableAdapter(
        var onItemMoved: ((fromIndex: Int, toIndex: Int) -> Unit)? = null,
        var onItemDeleted: ((index : Int) -> Unit)? = null,
        val context: Context) : LordezaListAdapter<ItemActiveMetricSortable>(
        areItemsTheSame = { item1, item2 -> (item1.item == item2.item) &&
                (item1.sortOrder == item2.sortOrder)}) {


    override fun onBindViewHolder(itemView: View, item: ItemActiveMetricSortable) {
        itemView.findViewById<AppCompatTextView>(R.id.itemActiontitle).text = (item.item as ActivityMetric).getDisplayName(context)?: ""
        // mutate keeps the tint from spreading to other users of the same shared drawable; a null
        // iconRes leaves the title without an icon.
        val icon = (item.item as ActivityMetric).iconRes?.let { ContextCompat.getDrawable(App.instance, it)?.mutate() }

        (item.item as ActivityMetric).color?.let {
            icon?.setTint(it)
        }

        itemView.findViewById<AppCompatTextView>(R.id.itemActiontitle).setCompoundDrawablesWithIntrinsicBounds( icon, null, null, null)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Dragging starts from the dragItem handle of each bound row, wired after the base
        // binding.
        setDragNDropTouchListener(holder.itemView.findViewById<AppCompatImageView>(R.id.dragItem), holder)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // This callback fires before the base move, whereas onItemDismiss notifies only after the
        // base removal.
        onItemMoved?.invoke(fromPosition, toPosition)
        return super.onItemMove(fromPosition, toPosition)
    }

    override fun onItemDismiss(position: Int) {
        super.onItemDismiss(position)
        onItemDeleted?.invoke(position)
    }

    // All rows use one layout, whatever the item.
    override fun getItemViewForItem(item: ItemActiveMetricSortable): Int {
        return R.layout.item_sortable_deletable
    }


}
