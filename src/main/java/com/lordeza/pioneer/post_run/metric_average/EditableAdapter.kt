/*
 * Binds sortable, deletable metric rows to the item_sortable_deletable layout and passes drag
 * moves and dismissals on to optional callbacks. Each row shows a title with an optional tinted
 * start icon, plus a description that is hidden when blank. The per-position bind attaches the
 * drag touch listener to the row's drag handle.
 */
package com.lordeza.pioneer.post_run.metric_average

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaListAdapter
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.settings.run_analysis.graph_metric_selection.ItemActiveMetricSortable

class EditableAdapter(var onItemMoved: ((Int, Int) -> Unit)? = null,
                      var onItemDeleted: ((Int) -> Unit)? = null,
                      val context: Context) : LordezaListAdapter<ItemActiveMetricSortable>(
    areItemsTheSame = { oldItem, newItem ->
        oldItem.item == newItem.item && oldItem.sortOrder == newItem.sortOrder
    }
) {

    override fun getItemViewForItem(item: ItemActiveMetricSortable): Int {
        return R.layout.item_sortable_deletable
    }

    override fun onBindViewHolder(itemView: View, item: ItemActiveMetricSortable) {
        val title: AppCompatTextView? = itemView.findViewById(R.id.itemActiontitle)
        title?.text = item.displayString

        // mutate() gives this row its own drawable state, so setTint does not recolour the shared
        // cached drawable used by other views.
        val startIcon = item.startIconRes?.let { res -> ContextCompat.getDrawable(App.instance, res)?.mutate() }
        item.startIconColorInt?.let { color ->
            startIcon?.setTint(color)
        }

        val descriptionText: AppCompatTextView? = itemView.findViewById(R.id.descriptionText)
        val description = item.descriptionText
        descriptionText?.visibleIf(!description.isNullOrBlank())
        descriptionText?.text = description ?: ""

        title?.setCompoundDrawablesWithIntrinsicBounds(startIcon, null, null, null)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val dragHandle = holder.itemView.findViewById<View>(R.id.dragItem)
        setDragNDropTouchListener(dragHandle, holder)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // The callback sees the positions before the base class handles the move, while on dismiss
        // below the callback runs after the base call.
        onItemMoved?.invoke(fromPosition, toPosition)
        return super.onItemMove(fromPosition, toPosition)
    }

    override fun onItemDismiss(position: Int) {
        super.onItemDismiss(position)
        onItemDeleted?.invoke(position)
    }
}
