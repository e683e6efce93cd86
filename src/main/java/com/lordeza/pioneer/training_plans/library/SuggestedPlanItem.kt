/*
 * Binds a suggested training plan tile: setupWith sizes the card to half the usable screen width
 * when isHalfWidth is set, shows the race choice's image and attaches the selection callback. The
 * two comparison methods let the reusable adapter match old and new tiles.
 */
package com.lordeza.pioneer.training_plans.library

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.DrawUtil

/**
 * Suggested training plan tile showing the image of a race choice
 */
data class SuggestedPlanItem(
        val raceChoice: RaceChoice,
        val isHalfWidth: Boolean = true,
        var onTrainingPlanSelected: (() -> Unit)? = null
): DefaultAdapterItem(R.layout.item_suggested_plan_training_plan) {
    override fun setupWith(itemView: View) {
        val itemTileContainer : MaterialCardView? = itemView.findViewById(R.id.itemTileContainer)

        if (isHalfWidth) {
            val params = itemTileContainer?.layoutParams
            // Half of the screen width left after a normal margin on each side; e.g. a 1080 px
            // screen and a 40 px margin give (1080 - 80) / 2 = 500 px.
            params?.width = (App.instance.resources.displayMetrics.widthPixels - (DrawUtil.marginNormal * 2)) / 2
            val padding = DrawUtil.marginQuarter
            itemTileContainer?.setPadding(
                    padding,
                    padding,
                    padding,
                    padding
            )
            // Assigning the params back makes the view pick up the changed width.
            itemTileContainer?.layoutParams = params
        }

        // The !! throws if the race choice has no associated image.
        itemView.findViewById<AppCompatImageView>(R.id.drawableImage)?.apply { setImageResource(raceChoice.associatedImg!!) }
        itemTileContainer?.setLordezaOnClickListener(onTrainingPlanSelected)
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // The callback is left out, so tiles match on race choice and width mode alone.
        return (oldItem is SuggestedPlanItem && raceChoice == oldItem.raceChoice && isHalfWidth == oldItem.isHalfWidth)
    }
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return (oldItem is SuggestedPlanItem)
    }
}
