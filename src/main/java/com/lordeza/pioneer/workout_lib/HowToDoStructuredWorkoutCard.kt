/*
 * A notification-style card built from a title string, a description string and an image resource,
 * bound into a reused view by setupWith. The exit button is shown and given a listener only when
 * onCancelSelected is given. A tap anywhere on the card calls onCardClicked. For diffing, a card
 * is identified by its title and image, and its contents count as unchanged only when the
 * description and both callbacks are equal.
 */
package com.lordeza.pioneer.workout_lib

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.updatePadding
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.util.DrawUtil

data class HowToDoStructuredWorkoutCard(
    val titleStringRes: Int = R.string.notification_card_title_how_to_structured_workout,
    val descriptionStringRes: Int = R.string.notification_card_description_how_to_structured_workout,
    val imageResource: Int = R.drawable.ic_notification_image_how_to_structured_workout,
    val onCardClicked: () -> Unit,
    val onCancelSelected: (() -> Unit)? = null,
    override val layoutRes: Int = R.layout.view_how_to_card
) : DefaultAdapterItem(layoutRes) {
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Two cards with the same title and image count as one item even if their descriptions
        // differ; areContentsTheSame then decides whether to rebind.
        return (oldItem is HowToDoStructuredWorkoutCard) && (titleStringRes == oldItem.titleStringRes && oldItem.imageResource == imageResource)
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return (oldItem is HowToDoStructuredWorkoutCard) &&
                (descriptionStringRes == oldItem.descriptionStringRes && oldItem.onCardClicked == onCardClicked && oldItem.onCancelSelected == onCancelSelected)
    }

    override fun setupWith(itemView: View) {
        val exitButton = itemView.findViewById<View>(R.id.exitButtonImage)
        // Clearing the listener first drops any handler left by an earlier binding, because the
        // view may be reused for a card without onCancelSelected.
        exitButton?.setOnClickListener(null)
        exitButton?.visibleHiddenIf(onCancelSelected != null)
        itemView.findViewById<AppCompatImageView>(R.id.image)?.apply {
            setImageResource(imageResource)
            updatePadding(
                left = DrawUtil.marginNormal
            )
        }
        itemView.findViewById<AppCompatTextView>(R.id.title)?.setText(titleStringRes)
        itemView.findViewById<AppCompatTextView>(R.id.description)?.setText(descriptionStringRes)
        if (onCancelSelected != null) {
            // onCancelSelected is a val, so the null check above lets it be smart-cast and invoked
            // directly inside the listener.
            exitButton.setOnClickListener { onCancelSelected.invoke() }
        }
        itemView.findViewById<View>(R.id.card).setOnClickListener { onCardClicked.invoke() }
    }
}
