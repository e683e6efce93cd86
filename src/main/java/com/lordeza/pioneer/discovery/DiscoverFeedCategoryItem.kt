/*
 * Binds one discovery feed category card onto a recycled view and tells the list differ when two
 * such cards match. setupWith fills the title, attaches this item's own nested DefaultAdapter and
 * submits listItems to it. It then shows either a center-cropped small image or a circle-cropped
 * image holder, depending on how many list items there are. The holder also gets an index-based
 * background and the click callback. areItemsTheSame matches by id, while areContentsTheSame
 * compares the whole data class plus the displayed fields.
 */
package com.lordeza.pioneer.discovery

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.DiscoverCardBackground
import com.lordeza.pioneer.custom_views.DiscoveryImageHolder
import com.lordeza.pioneer.extensions.loadCenterCropped
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil

data class DiscoverFeedCategoryItem(
    val id: String, val title: String?, val description: String?,
    val imageUrl: String?, val listItems: List<DefaultAdapterItem>, val context: Context,
    val onItemClicked: (() -> Unit)? = null, val index: Int? = null
) : DefaultAdapterItem(R.layout.item_discovery_feed_category_item) {

    /**
     * One nested adapter per item instance; setupWith hands it to whichever RecyclerView this item
     * is bound to.
     */
    val adapter: DefaultAdapter = DefaultAdapter()

    override fun setupWith(itemView: View) {
        val titleTextView: AppCompatTextView? = itemView.findViewById(R.id.titleTextView)
        titleTextView?.text = title ?: ""
        val recyclerView: RecyclerView? = itemView.findViewById(R.id.recyclerView)
        // Reassigning only when different avoids resetting the RecyclerView when a rebind finds
        // this adapter already attached.
        if (adapter != recyclerView?.adapter) {
            recyclerView?.adapter = adapter
        }

        // More than one entry shows the small image. With one or zero entries, for example a
        // single article, the circle-cropped holder is shown instead and the small image is
        // hidden.
        val hasSuggestedReading = listItems.size > 1
        val backgroundSmallImage: AppCompatImageView? = itemView.findViewById(R.id.backgroundSmallImage)
        val discoveryCardBackground: DiscoveryImageHolder? = itemView.findViewById(R.id.discoveryImageHolder)
        if(hasSuggestedReading){
            backgroundSmallImage?.let {
                it.loadCenterCropped(imageUrl)
            }
        }
        else{
            discoveryCardBackground?.loadImageCircleCropped(imageUrl)
        }
        backgroundSmallImage?.visibleIf(hasSuggestedReading)
        discoveryCardBackground?.visibleIf(!hasSuggestedReading)

        // Solid black at 0.7 alpha behind the title.
        itemView.findViewById<View?>(R.id.titleContainer)?.setBackgroundColor(
            ColorUtil.getColorWithAlphaFromRes(
                R.color.solid_black, 0.7
            )
        )
        discoveryCardBackground?.setBackground(DiscoverCardBackground.getCorrectBackground(index))

        adapter.submitList(listItems)
        // The click callback is attached only to the holder, not to the small image.
        discoveryCardBackground?.setLordezaOnClickListener(onItemClicked)
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is DiscoverFeedCategoryItem && oldItem.id == id
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is DiscoverFeedCategoryItem && oldItem == this &&
                oldItem.title == title && oldItem.description == description &&
                oldItem.imageUrl == imageUrl && oldItem.listItems == listItems
    }

}
