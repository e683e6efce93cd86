/*
 * Represents a list row that hosts its own nested RecyclerView, optionally wrapped in a
 * MaterialCardView, and configures that inner list on every bind. setupWith picks the container
 * and recycler by the card flag. It then applies margins, colours, padding, adapter, snapping,
 * sizes, layout manager and decorations before filling the inner adapter. The inner adapter is
 * either supplied by the caller, and then never fed from items here, or created by this item and
 * fed from items. The diff methods compare the settings that affect binding and, for a self-owned
 * adapter, the nested items pair by pair.
 */
package com.lordeza.pioneer.base.adapter.reusable

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.recycler.SnapOnScrollListener
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.removeAllItemDecorations
import com.lordeza.pioneer.reusable.CustomItemAnimator
import com.lordeza.pioneer.util.DrawUtil

class DefaultItemWithAdapter(
    var innerRecyclerType: InnerRecyclerType = InnerRecyclerType.VERTICAL,
    var cols: Int? = null,
    var context: Context,
    var items: List<DefaultAdapterItem>,
    var itemDecorations: List<RecyclerView.ItemDecoration> = listOf(),
    val isContainedInMaterialCard: Boolean = false,
    val horizontalMargin: Int? = null,
    val backgroundColor: Int? = null,
    val viewPool: RecyclerView.RecycledViewPool? = null,
    val forcedRecyclerWidth: Int? = null,
    val marginStart: Int? = null,
    val marginEnd: Int? = null,
    val marginTop: Int? = null,
    val marginBottom: Int? = null,
    val strokeColor: Int? = null,
    val verticalPadding: Int? = null,
    val defaultAdapterFromCreation: DefaultAdapter? = null,
    val cardElevation: Float? = null,
    val initialScrollToIndex: Int? = null,
    val pagerSnapHelper: PagerSnapHelper? = null,
    val snapOnScrollListener: SnapOnScrollListener? = null,
    val horizontalPaddingForced: Int? = null
) : DefaultAdapterItem(
    layoutRes = if (isContainedInMaterialCard) R.layout.item_material_card_with_recycler else R.layout.item_recycler
) {
    /**
     * A caller-supplied adapter wins. Otherwise this item creates and owns one, and every bind
     * reuses that same instance.
     */
    private val defaultAdapter: DefaultAdapter = defaultAdapterFromCreation ?: DefaultAdapter()

    override fun setupWith(itemView: View) {
        // Forced padding overrides the type-based value. For example, VERTICAL with cols = 3 gives
        // DrawUtil.marginNormal on both sides.
        val horizontalPadding: Int =
            horizontalPaddingForced ?: innerRecyclerType.getRecyclerHorizontalPadding(cols)

        val recyclerViewContainer: ViewGroup? = getRecyclerViewContainer(itemView)
        val layoutParams = recyclerViewContainer?.layoutParams
        // Margins are set only when the container's params support them. A missing container gives
        // null params and skips this block.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // Start and end each fall back to this value on their own. So marginStart = 8 alone
            // gives start 8, with end marginHalf inside a card or 0 otherwise.
            val horizontalMargin = horizontalMargin ?: if (isContainedInMaterialCard)
                DrawUtil.marginHalf
            else 0
            layoutParams.marginStart = marginStart ?: horizontalMargin
            layoutParams.marginEnd = marginEnd ?: horizontalMargin
            layoutParams.topMargin = marginTop ?: 0
            layoutParams.bottomMargin = marginBottom ?: 0
        }

        // Without a background colour, neither the card's elevation nor its stroke is applied,
        // even when cardElevation or strokeColor are set.
        backgroundColor?.let {
            if (isContainedInMaterialCard) {
                itemView.findViewById<MaterialCardView>(R.id.itemMaterialRecyclerContainer).run {
                    setCardBackgroundColor(it)
                    setCardElevation(this@DefaultItemWithAdapter.cardElevation ?: 0f)

                    this@DefaultItemWithAdapter.strokeColor?.let { strokeColor ->
                        setStrokeColor(strokeColor)
                        // The stroke width is 1.5dp converted to pixels and truncated to an Int.
                        setStrokeWidth(1.5f.dpToPx().toInt())
                    }
                }
            } else {
                itemView.setBackgroundColor(it)
            }
        }

        val recycler = getCorrectRecycler(itemView)

        recycler?.itemAnimator = CustomItemAnimator()

        viewPool?.let {
            recycler?.setRecycledViewPool(it)
        }

        recycler?.setPadding(
            horizontalPadding,
            verticalPadding ?: 0,
            horizontalPadding,
            verticalPadding ?: 0
        )

        // The adapter is assigned only when a different one is attached, so rebinding the same row
        // does not reattach it.
        if (recycler?.adapter != defaultAdapter) {
            recycler?.adapter = defaultAdapter
        }

        pagerSnapHelper?.attachToRecyclerView(recycler)

        // Removing before adding keeps the listener registered once across repeated binds of the
        // same recycler.
        snapOnScrollListener?.run {
            recycler?.removeOnScrollListener(this)
            recycler?.addOnScrollListener(this)
        }

        // New FrameLayout params are created on each bind, replacing whatever the layout declared.
        // forcedRecyclerWidth overrides the type-based width here and for the container below.
        recycler?.layoutParams =
            FrameLayout.LayoutParams(
                forcedRecyclerWidth ?: innerRecyclerType.getRecyclerWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        // Only horizontal inner lists keep nested scrolling, so vertical ones move with the outer
        // list.
        recycler?.isNestedScrollingEnabled = innerRecyclerType == InnerRecyclerType.HORIZONTAL
        // The container's own params object is edited and then reassigned, and reassigning it
        // makes the container lay out again at the new size.
        layoutParams?.width = forcedRecyclerWidth ?: innerRecyclerType.getRecyclerContainerWidth()
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        recyclerViewContainer?.layoutParams = layoutParams

        // A new layout manager is created on every bind.
        recycler?.layoutManager =
            innerRecyclerType.createCorrectLayoutManager(context = context, cols = cols)

        // Decorations are cleared first so that repeated binds do not stack duplicates.
        recycler?.removeAllItemDecorations()
        itemDecorations.forEach {
            recycler?.addItemDecoration(it)
        }

        // A supplied adapter is left to be filled through submitList. Only the self-owned one is
        // fed from items here.
        if (defaultAdapterFromCreation == null) {
            defaultAdapter.submitList(items)
        }

        // This runs on every bind, so the list returns to this index each time the row is rebound.
        initialScrollToIndex?.let {
            recycler?.scrollToPosition(it)
        }
    }

    private fun getRecyclerViewContainer(itemView: View): ViewGroup? {
        return if (isContainedInMaterialCard)
            itemView.findViewById(R.id.itemMaterialRecyclerContainer)
        else
            itemView.findViewById(R.id.recyclerViewContainer)
    }

    private fun getCorrectRecycler(itemView: View?): RecyclerView? {
        return itemView?.findViewById(
            if (isContainedInMaterialCard) R.id.itemMaterialCardRecyclerView else R.id.itemRecyclerView
        )
    }

    /**
     * Identity ignores items, padding, margins and orientation. Two rows with equal card flag,
     * width, colour, adapter, snap helper and listener count as the same row.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return (oldItem is DefaultItemWithAdapter
                && this.isContainedInMaterialCard == oldItem.isContainedInMaterialCard
                && this.forcedRecyclerWidth == oldItem.forcedRecyclerWidth
                && this.backgroundColor == oldItem.backgroundColor
                && this.defaultAdapterFromCreation == oldItem.defaultAdapterFromCreation
                && this.pagerSnapHelper == oldItem.pagerSnapHelper
                && this.snapOnScrollListener == oldItem.snapOnScrollListener)
    }

    /**
     * With a supplied adapter, nested items are not compared. Otherwise, lists of equal size are
     * compared pairwise, calling each old element's areContentsTheSame with the matching new
     * element.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is DefaultItemWithAdapter
                && oldItem.backgroundColor == backgroundColor
                && oldItem.verticalPadding == verticalPadding
                && defaultAdapterFromCreation == oldItem.defaultAdapterFromCreation
                && (defaultAdapterFromCreation != null ||
                (oldItem.items.size == items.size && oldItem.items.zip(items)
                    .all {
                        it.first.areContentsTheSame(it.second)
                    }))
    }


    /**
     * This goes straight to the inner adapter and does not update the items field.
     */
    fun submitList(items: List<DefaultAdapterItem>) {
        defaultAdapter.submitList(items)
    }
}
