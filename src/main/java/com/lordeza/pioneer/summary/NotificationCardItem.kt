package com.lordeza.pioneer.summary

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * RecyclerView item to display the generic notification card
 *
 *  @param image the card image resource
 *  @param imageType the type of card image
 *  @param title the title to display on the item
 *  @param description the description to display on the item
 *  @param hasLockIcon true if to display the lock icon, false otherwise
 *  @param background the background to use for this card
 *  @param afterCardClosed the callback to run after card is closed
 *  @param onCardClicked the callback to run after the card is clicked
 */
data class NotificationCardItem(
        val image: Int,
        val imageType: ImageType?,
        val title: CharSequence,
        val description: CharSequence,
        val hasLockIcon: Boolean = false,
        val background: Drawable? = null,
        val afterCardClosed: () -> Unit = ::doNothing,
        val onCardClicked: () -> Unit
) : DefaultAdapterItem(R.layout.item_notification_card) {

    /**
     * Set in setupWith and read by hideCard. Exit clicks can only happen after setupWith, so it is
     * initialised by then.
     */
    private lateinit var itemView: View

    /** The alpha of the card, applied when the item view is set up */
    var alpha = 1f

    override fun setupWith(itemView: View) {
        this.itemView = itemView
        val card = itemView.findViewById<MaterialCardView>(R.id.card)
        card?.apply {
            this.alpha = this@NotificationCardItem.alpha
        }
        // Without a custom background, the card gets the secondary background colour.
        if (background == null) {
            card?.setCardBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))
        }
        // Assigned even when null, so a recycled view drops a background drawable left from a
        // previous item.
        itemView.findViewById<View>(R.id.cardContainer)?.apply {
            this.background = this@NotificationCardItem.background
        }

        itemView.setPadding(
                DrawUtil.marginNormal,
                itemView.paddingTop,
                DrawUtil.marginNormal,
                itemView.paddingBottom
        )

        itemView.findViewById<AppCompatImageView>(R.id.image)?.apply {
            setImageResource(image)
            // Runs after setImageResource, so the image-type setup applies to the new image.
            imageType?.additionalSetup?.invoke(this)
        }

        itemView.findViewById<AppCompatTextView>(R.id.title)?.text = title

        itemView.findViewById<AppCompatTextView>(R.id.description)?.text = description

        itemView.findViewById<View>(R.id.lockIcon)?.visibleIf(hasLockIcon)

        itemView.findViewById<View>(R.id.exitButtonImage)?.setOnClickListener {
            hideCard(afterCardClosed)
        }

        card?.setOnClickListener {
            onCardClicked.invoke()
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Titles are compared as plain strings, so styling differences do not matter. Two cards
        // whose titles have the same text count as the same item.
        return oldItem is NotificationCardItem && oldItem.title.toString() == title.toString()
    }

    /**
     * Alpha is included so a card faded by hideCard is rebound instead of being treated as
     * unchanged.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if (oldItem is NotificationCardItem) {
            oldItem.image == image &&
                    oldItem.imageType == imageType &&
                    oldItem.title == title &&
                    oldItem.description == description &&
                    oldItem.background == background &&
                    oldItem.hasLockIcon == hasLockIcon &&
                    oldItem.alpha == alpha
        } else {
            false
        }
    }

    /**
     * Hide the card with an animation and trigger callback when animation finishes
     */
    private fun hideCard(onAnimationEnd: () -> Unit) {
        // Set before the animation starts, so a rebind during or after the fade keeps alpha at 0.
        alpha = 0f
        itemView.findViewById<View>(R.id.card)?.animate()?.alpha(alpha)?.setDuration(300)?.withEndAction {
            onAnimationEnd()
        }?.start()
    }
}
