/*
 * Binds one training plan collection card into a recycled item_collection view and tells the
 * adapter's diffing how to compare cards. setupWith first resizes the card for the big or normal
 * layout, then fills the image and texts. After that it attaches the tap callback and, if flagged,
 * starts the heartbeat animation. The two comparison methods identify cards by title, then compare
 * subtitle, layout and animation flag.
 */
package com.lordeza.pioneer.training_plans.library

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.DiscoverCardBackground
import com.lordeza.pioneer.extensions.doHeartBeatAnimation
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.util.DrawUtil

data class LordezaTrainingPlanCollectionItem(var title: String? = null, var subtitle: String? = null,
                                           var onCollectionSelected: () -> Unit, var isBigLayout: Boolean = false,
                                           var imageUrl: String? = null, var imageRes: Int? = null,
                                           val doBeatAnimation: Boolean = false) :
        DefaultAdapterItem(R.layout.item_collection) {
    override fun setupWith(itemView: View) {
        // Clears any listener left from an earlier binding of this recycled view before the new
        // one is set below.
        itemView.setOnClickListener(null)
        val cardView = itemView.findViewById<MaterialCardView>(R.id.libraryCardView)
        // Big cards fill the width. For example, a 1080 px screen with a 32 px normal margin gives
        // a content height of (1080 - 32) / 2 = 524 px.
        if (isBigLayout) {
            val layoutParams = cardView?.layoutParams
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            cardView?.layoutParams = layoutParams
            val contentContainer = itemView.findViewById<View>(R.id.contentContainer)
            val contentParams = contentContainer?.layoutParams
            contentParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Square-ish cards: half the screen width minus the normal margin
            contentParams?.height =
                (App.instance.resources.displayMetrics.widthPixels - App.instance.resources.getDimensionPixelSize(R.dimen.margin_normal)) / 2
            contentContainer?.layoutParams = contentParams
        } else {
            // Normal cards keep their width and get quarter margins at the sides, a half margin on
            // top and a normal margin below.
            val params = (cardView?.layoutParams as ViewGroup.MarginLayoutParams)
            params.setMargins(DrawUtil.marginQuarter, DrawUtil.marginHalf, DrawUtil.marginQuarter, DrawUtil.marginNormal)
            cardView?.layoutParams = params
        }
        // When imageRes is null, the card falls back to the gradient from
        // DiscoverCardBackground.getCorrectBackground(0).
        itemView.findViewById<AppCompatImageView>(R.id.backgroundImage)?.setImageResource(imageRes
                ?: DiscoverCardBackground.getCorrectBackground(0).backgroundGradient)
        itemView.findViewById<AppCompatTextView>(R.id.blockTitle)?.text = title
        // A null subtitle sets empty text, so the previous binding's value is not left showing.
        itemView.findViewById<AppCompatTextView>(R.id.descriptionText)?.text = subtitle ?: ""

        itemView.setLordezaOnClickListener(onCollectionSelected)
        if (doBeatAnimation) {
            // Runs each time setupWith is called with the flag set.
            itemView.doHeartBeatAnimation()
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Cards are matched by title only, so two collections with the same title count as the
        // same item when diffing.
        return oldItem is LordezaTrainingPlanCollectionItem && title == oldItem.title
    }

    /**
     * The callback, imageRes and imageUrl are not compared, so a change only in those does not
     * count as a content change.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return (oldItem is LordezaTrainingPlanCollectionItem && subtitle == oldItem.subtitle &&
                isBigLayout == oldItem.isBigLayout && doBeatAnimation == oldItem.doBeatAnimation)
    }
}
