/*
 * Binds one article card in a reusable adapter list. setupWith fills the item_discover_feed views,
 * and the two comparison methods let the adapter match items by id and decide when to rebind.
 */
package com.lordeza.pioneer.discovery

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.DiscoverCardBackground
import com.lordeza.pioneer.custom_views.DiscoveryImageHolder
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import kotlinx.android.synthetic.main.item_discover_feed.view.*

data class DiscoverFeedArticleItem(
    val id:             String,
    val title:          String?,
    val description:    String?,
    val imageUrl:       String?,
    val subtitle:       String?,
    val index:          Int? = null,
    var onItemClicked:  (View) -> Unit
) : DefaultAdapterItem(R.layout.item_discover_feed) {

    override fun setupWith(itemView: View) {
        // The title falls back to the subtitle, and the container label is shown only for a
        // non-blank title, so the subtitle never appears twice.
        itemView.titleTextView?.text = title ?: subtitle

        itemView.containerTitle?.visibleIf(!title.isNullOrBlank())
        itemView.containerTitle?.text = subtitle ?: ""

        // Both labels share one black background at 0.7 alpha.
        var colorWithAlpha = ColorUtil.getColorWithAlphaFromRes(R.color.solid_black, 0.7)
        itemView.containerTitle?.setBackgroundColor(colorWithAlpha)
        itemView.titleTextView?.setBackgroundColor(colorWithAlpha)
        itemView.discoveryImageHolder?.loadImageCircleCropped(imageUrl)
        // The card background is chosen from the position index, which may be null.
        itemView.discoveryImageHolder?.setBackground(DiscoverCardBackground.getCorrectBackground(index))

        itemView.workoutCardView?.setOnClickListener { onItemClicked(it) }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return (oldItem is DiscoverFeedArticleItem && oldItem.id == id)
    }

    // oldItem == this is data-class equality over every constructor field, including the
    // onItemClicked lambda, so a new lambda counts as changed content.
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is DiscoverFeedArticleItem && oldItem == this &&
                title == oldItem.title &&
                description == oldItem.description &&
                imageUrl == oldItem.imageUrl &&
                index == oldItem.index
    }

}
