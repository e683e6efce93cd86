/*
 * Binds a filter-creation row that hosts a horizontal RecyclerView of filter options. setupWith
 * wires the shared view pool and this row's adapter into the view and pushes the options, while
 * the two comparisons match rows by filterItem and redraw them when option data or selections
 * change.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.util.ColorUtil

data class FilterRecyclerItem(
    val items: List<FilterInnerRecyclerAdapterItem>,
    val viewPool: RecyclerView.RecycledViewPool,
    var adapter: FilterInnerRecyclerAdapter,
    var filterItem: FilterItemType
) : CreateFilterAdapterItem(R.layout.fragment_horizontal_recycler) {


    override fun setupWith(itemView: View) {

        // True when the view has no FilterInnerRecyclerAdapter yet, meaning no FilterRecyclerItem
        // has bound it, and the shared pool is attached only in that case.
        val isTheFirstDraw = itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter !is FilterInnerRecyclerAdapter
        itemView.findViewById<LinearLayout>(R.id.horizontalRecyclerContainer).setBackgroundColor(
            ColorUtil.getColor(R.color.colorBackgroundSecondary))

        val padding = App.instance.resources.getDimensionPixelSize(R.dimen.margin_seven_quarters)

        itemView.findViewById<RecyclerView>(R.id.recyclerView).findViewById<RecyclerView>(R.id.recyclerView)
            .setPadding(padding, 0, padding, 0)

        if (isTheFirstDraw) {
            itemView.findViewById<RecyclerView>(R.id.recyclerView)
                .setRecycledViewPool(viewPool)
        }

        // Setting the adapter only when it differs keeps a rebound view from dropping and
        // recreating its inner rows.
        if (itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter != adapter)
            itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                adapter


        itemView.findViewById<View>(R.id.bottomHorizontalDivider).visible()

        adapter.submitList(items)
    }

    override fun areItemsTheSame(otherItem: CreateFilterAdapterItem): Boolean =
        otherItem is FilterRecyclerItem && filterItem == otherItem.filterItem


    /**
     * Compares option data and checked flags position by position, so the same options in another
     * order count as changed, and other fields of the options are ignored.
     */
    override fun areContentsTheSame(otherItem: CreateFilterAdapterItem): Boolean {
        if (otherItem !is FilterRecyclerItem) return false

        // compare if all the data the same
        val itemsData = items.map { it.item.data }
        val otherItemsData = otherItem.items.map { it.item.data }
        val dataSame = itemsData == otherItemsData

        // compare if all the selections the same
        val itemsChecks =
            items.map { it.item.checked }
        val otherItemsChecks = otherItem.items.map { it.item.checked }
        val checksSame = itemsChecks == otherItemsChecks

        return dataSame && checksSame
    }
}
