/*
 * Describes one row of the outer list that holds a horizontal RecyclerView of collection cards.
 * setupWith creates one LibraryCollectionsAdapter per item the first time it is needed and
 * attaches it. It shares viewPool when the view gets this adapter type for the first time. It then
 * submits the collections sorted by order and scrolls to the collection whose id matches
 * beatIdItem. The outer list compares rows by their set of library ids and by the titles in order
 * plus beatIdItem.
 */
package com.lordeza.pioneer.workout_lib

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

data class LibraryCollectionsItem(
    val collections: List<WorkoutCollection>,
    val onCollectionSelected: (WorkoutCollection)->Unit,
    val viewPool: RecyclerView.RecycledViewPool,
    val backgroundColor: Int = ColorUtil.getColor(R.color.colorTransparent),
    override val layoutRes: Int = R.layout.fragment_horizontal_recycler,
    val beatIdItem: String? = null) : DefaultAdapterItem(layoutRes) {

    /**
     * The adapter is kept on the data item, so binding the same item again reuses the same
     * adapter.
     */
    var adapter: LibraryCollectionsAdapter? = null

    override fun setupWith(itemView: View) {

        if (adapter == null) {
            adapter = LibraryCollectionsAdapter()
        }

        itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight, DrawUtil.marginNormal)
        itemView.setBackgroundColor(backgroundColor)

        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)

        // This is checked before the adapter is replaced, so the pool is only set when the view
        // did not already hold an adapter of this type.
        val didHaveAdapter = recyclerView?.adapter is LibraryCollectionsAdapter
        recyclerView?.adapter = adapter
        if (!didHaveAdapter) {
            recyclerView?.setRecycledViewPool(viewPool)
        }

        // sortedBy is stable, so collections with the same order keep their input order.
        val sortedCollections = collections.sortedBy { it.order }

        // The id is compared ignoring case. When beatIdItem is null, no card animates.
        adapter?.submitList(sortedCollections.map { LibraryCollectionItem(it, { onCollectionSelected(it)}, doBeatAnimation = it.id.equals(beatIdItem, ignoreCase = true))})

        beatIdItem?.let {id ->
            val index = sortedCollections.indexOfFirst { it.id.equalsIgnoreCase(id) }
            if (index >= 0) {
                recyclerView?.scrollToPosition(index)
            }
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if (oldItem is LibraryCollectionsItem) {
            // Comparing sets ignores order and duplicates, so a reordered list still counts as the
            // same row.
            collections.map { it.libraryId }.toSet() == oldItem.collections.map { it.libraryId }.toSet()
        } else {
            false
        }
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if (oldItem is LibraryCollectionsItem) {
            // Titles are compared in list order, so a reorder counts as a content change.
            oldItem.collections.map { it.title } == collections.map { it.title } && beatIdItem == oldItem.beatIdItem
        } else {
            false
        }
    }

}
