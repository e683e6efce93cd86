package com.lordeza.pioneer.summary

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.util.DrawUtil

/**
 * Special RecyclerView item to display the NextGen Pod card
 *
 *  @param title the title to display on the item
 *  @param description the description to display on the item
 *  @param hasLockIcon true if the item has a lock icon, false otherwise
 *  @param afterCardClosed the callback to run after card is closed
 *  @param onCardClicked the callback to run after the card is clicked
 */
data class NextGenPodCardItem(
    val title: String,
    val description: String,
    val hasLockIcon: Boolean = false,
    val afterCardClosed: () -> Unit = ::doNothing,
    val onCardClicked: () -> Unit
) : DefaultAdapterItem(R.layout.item_next_gen_card) {

    /**
     * Set in setupWith and read by hideCard. The exit button only exists after setupWith runs, so
     * hideCard never reads it uninitialised.
     */
    private lateinit var itemView: View

    /** The alpha of the card, applied when the item view is set up */
    var alpha = 1f

    /**
     * Alpha is kept on the item rather than the view, so a recycled or rebound view shows the card
     * faded if it was dismissed.
     */
    override fun setupWith( itemView: View) {
        this.itemView = itemView
        itemView.findViewById<MaterialCardView>(R.id.card)?.apply {
            this.alpha = this@NextGenPodCardItem.alpha
        }

        itemView.setPadding(
            DrawUtil.marginNormal,
            itemView.paddingTop,
            DrawUtil.marginNormal,
            itemView.paddingBottom
        )

        itemView.findViewById<AppCompatTextView>(R.id.title)?.text = title

        itemView.findViewById<AppCompatTextView>(R.id.description)?.text = description

        itemView.findViewById<View>(R.id.exitButtonImage)?.setOnClickListener {
            hideCard(afterCardClosed)
        }

        itemView.findViewById<MaterialCardView>(R.id.card)?.setOnClickListener {
            onCardClicked.invoke()
        }
    }

    /**
     * Any two NextGenPodCardItems count as the same item, so a changed title or description
     * updates this card in place.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is NextGenPodCardItem
    }

    /**
     * Alpha is compared so that a dismissed card is rebound rather than treated as unchanged.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if (oldItem is NextGenPodCardItem) {
            oldItem.title == title &&
                    oldItem.description == description &&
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
        // Stored before animating so that a rebind during or after the 300 ms fade keeps the card
        // hidden.
        alpha = 0f
        itemView.findViewById<View>(R.id.card)?.animate()?.alpha(alpha)?.setDuration(300)?.withEndAction {
            onAnimationEnd()
        }?.start()
    }
}
