/*
 * Renders one filter group as a row holding a horizontal inner list, inside an outer list built
 * from DefaultAdapterItem rows. setupWith styles the row, gives it the shared view pool and this
 * item's inner adapter, then submits itemsList to that adapter. The outer diffing matches rows by
 * backingFilterItem and treats contents as changed when any inner item's data or checked flag
 * differs.
 */
package com.lordeza.pioneer.filter

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.filter.create.FilterInnerRecyclerAdapter
import com.lordeza.pioneer.filter.create.FilterInnerRecyclerAdapterItem
import com.lordeza.pioneer.util.ColorUtil

data class FilterRecyclerItem(
    val itemsList: List<FilterInnerRecyclerAdapterItem>,
    val viewPool: RecyclerView.RecycledViewPool,
    var adapter: FilterInnerRecyclerAdapter,
    var backingFilterItem: FilterItemType
) : DefaultAdapterItem(R.layout.fragment_horizontal_recycler) {

    override fun setupWith(itemView: View) {
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)
        // True when a recycled row already holds an inner adapter of this type, even one belonging
        // to another item.
        val isHorizontal = recyclerView?.adapter is FilterInnerRecyclerAdapter
        itemView.findViewById<LinearLayout>(R.id.horizontalRecyclerContainer)
            ?.setBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))

        App.instance.resources
            .getDimensionPixelSize(R.dimen.margin_seven_quarters)
            .let { padding ->
                recyclerView?.setPadding(padding, 0, padding, 0)
            }

        // Share the view pool only when the inner adapter is not attached yet
        if (!isHorizontal) {
            recyclerView?.setRecycledViewPool(viewPool)
        }

        // Set adapter
        if (recyclerView?.adapter != adapter) {
            recyclerView?.adapter = adapter
        }

        itemView.findViewById<View>(R.id.bottomHorizontalDivider)?.visible()

        adapter.submitList(itemsList)
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is FilterRecyclerItem && backingFilterItem == oldItem.backingFilterItem

    /**
     * Compares inner items position by position, data first and then checked flags. For example,
     * the same data with one flag flipped returns false, and lists of different length also return
     * false.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if (oldItem is FilterRecyclerItem) {
            val oldItemsData = oldItem.itemsList.map { i -> i.horizontalItem.data }
            val newItemsData = itemsList.map { i -> i.horizontalItem.data }
            if (oldItemsData == newItemsData) {
                val oldCheckedData = oldItem.itemsList.map { i -> i.horizontalItem.checked }
                val newCheckedData = itemsList.map { i -> i.horizontalItem.checked }
                return oldCheckedData == newCheckedData
            }
        }
        return false
    }
}
