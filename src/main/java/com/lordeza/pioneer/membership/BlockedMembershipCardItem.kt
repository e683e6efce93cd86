/*
 * Describes a list row for a blocked membership feature. setupWith fills the row's blocked-feature
 * view with the title, description and images, pads the row vertically, and passes clicks to the
 * supplied callback. Any two such items count as the same row, and their contents differ only when
 * the title or description changes.
 */
package com.lordeza.pioneer.membership

import android.view.View

import androidx.core.content.ContextCompat

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

data class BlockedMembershipCardItem(
    val title: String,
    val description: String,
    var onMembershipClicked: () -> Unit,
    val mainDrawableRes: Int = R.drawable.ic_feature_blocked_analysis_foreground,
    val backgroundDrawableRes: Int = R.drawable.ic_feature_blocked_analysis_background,
    val verticalPadding: Int = R.dimen.margin_normal,
    override val layoutRes: Int = R.layout.item_blocked_membership
) : DefaultAdapterItem(layoutRes) {
    var adapter: DefaultAdapter? = null

    override fun setupWith(itemView: View) {
        val blockedView = itemView.findViewById<MembershipFeatureBlockedView>(R.id.blockedFeatureView)
        blockedView?.text = description
        blockedView?.title = title
        // The field holds a dimension resource id, which is turned into pixels here and used as
        // equal top and bottom padding.
        val verticalPadding = App.instance.resources.getDimensionPixelSize(verticalPadding)
        itemView.setPadding(0, verticalPadding, 0, verticalPadding)
        blockedView?.foregroundImage = ContextCompat.getDrawable(App.instance, mainDrawableRes)
        blockedView?.backgroundImage = ContextCompat.getDrawable(App.instance, backgroundDrawableRes)

        blockedView?.setOnClickedListener {
            onMembershipClicked()
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is BlockedMembershipCardItem
    }

    /**
     * Images, padding and the click callback are left out of this comparison.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if (oldItem !is BlockedMembershipCardItem) return false
        if (oldItem.title != title) return false
        if (oldItem.description != description) return false
        return true
    }
}
