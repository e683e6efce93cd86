/*
 * Fills one workout collection card from its WorkoutCollection and sizes the card to fit.
 * LibraryCollectionsAdapter calls setupWith from onBindViewHolder, so sizing, text, image, click
 * handler and the optional heartbeat are all set again on each bind. A big layout stretches the
 * card to full width and gives its content a height from the screen width; otherwise the card only
 * gets even quarter margins on all sides.
 */
package com.lordeza.pioneer.workout_lib

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.doHeartBeatAnimation
import com.lordeza.pioneer.extensions.loadCenterCropped
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.util.DrawUtil

data class LibraryCollectionItem(
    val collection: WorkoutCollection,
    var onCollectionSelected: (WorkoutCollection)->Unit,
    var isBigLayout: Boolean = false,
    val layoutRes: Int = R.layout.item_collection,
    val doBeatAnimation: Boolean = false
) {
    fun setupWith(itemView: View) {
        val cardView: MaterialCardView? = itemView.findViewById(R.id.libraryCardView)

        if (isBigLayout) {
            val cardParams = cardView?.layoutParams
            cardParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            cardView?.layoutParams = cardParams

            val contentContainer: View? = itemView.findViewById(R.id.contentContainer)
            val contentParams = contentContainer?.layoutParams
            contentParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The height is half of what is left after taking margin_normal off the display width.
            // For example, a 1080 px wide screen with a 32 px margin gives (1080 - 32) / 2 = 524
            // px.
            contentParams?.height =
                (App.instance.resources.displayMetrics.widthPixels - App.instance.resources.getDimensionPixelSize(
                    R.dimen.margin_normal)) / 2
            contentContainer?.layoutParams = contentParams
        } else {
            // All four margins use the same DrawUtil.marginQuarter value. Assigning the params
            // back on the next line makes the view pick up the change.
            val margin = (cardView?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(
                    DrawUtil.marginQuarter,
                    DrawUtil.marginQuarter,
                    DrawUtil.marginQuarter,
                    DrawUtil.marginQuarter
                )
            }
            cardView?.layoutParams = margin
        }

        itemView.findViewById<AppCompatImageView>(R.id.backgroundImage)?.apply {
            loadCenterCropped(collection.imageUrl ?: "")
        }

        itemView.findViewById<AppCompatTextView>(R.id.blockTitle)?.apply {
            this.text = collection.title
        }

        itemView.findViewById<AppCompatTextView>(R.id.descriptionText)?.apply {
            // A null description is shown as empty text.
            this.text = collection.description ?: ""
        }

        // The listener is set on each bind, so a recycled view calls back with the collection it
        // is showing now.
        itemView.setOnClickListener {
            onCollectionSelected(collection)
        }

        // The animation only runs when this item was built with doBeatAnimation set.
        if (doBeatAnimation) {
            itemView.doHeartBeatAnimation()
        }
    }
}
