/*
 * Adapter item that binds a card with a title, description, primary button, optional image and
 * optional bottom text button into item_add_event_card views. setupWith writes every view on each
 * bind, so a reused view never keeps values from an earlier card. areItemsTheSame and
 * areContentsTheSame tell list diffing when a card can be reused and when it must be rebound.
 */
package com.lordeza.pioneer.summary

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf

class ClickableCardWithTitleDescriptionImageButton(
    val title: CharSequence,
    val description: CharSequence,
    val buttonText: CharSequence,
    val drawable: Drawable? = null,
    val bottomText: CharSequence? = null,
    val onBottomButtonClicked: (() -> Unit)? = null,
    val onClickListener: () -> Unit
) : DefaultAdapterItem(R.layout.item_add_event_card) {

    override fun setupWith(itemView: View) {
        itemView.findViewById<AppCompatTextView>(R.id.addEventTitle)?.text = title
        itemView.findViewById<AppCompatTextView>(R.id.descriptionText)?.text = description
        itemView.findViewById<MaterialButton>(R.id.primaryButton)?.apply {
            setLordezaOnClickListener(onClickListener)
            text = buttonText
        }

        // The divider and the bottom button use the same condition: they show only when bottomText
        // has text and a bottom handler is set.
        itemView.findViewById<View>(R.id.bottomDivider)?.visibleIf(bottomText?.toString().isNotNullOrBlank() && onBottomButtonClicked != null)
        itemView.findViewById<AppCompatTextView>(R.id.bottomButton)?.apply {
            visibleIf(bottomText?.toString().isNotNullOrBlank() && onBottomButtonClicked != null)
            text = bottomText
            // The handler is attached even while the button is hidden, and it may be null.
            setLordezaOnClickListener(onBottomButtonClicked)
        }

        itemView.findViewById<AppCompatImageView>(R.id.rightImageView)?.apply {
            setImageDrawable(drawable)
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Any two cards of this type count as the same item, so their position in the list is all
        // that tells them apart.
        return oldItem is ClickableCardWithTitleDescriptionImageButton
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if (oldItem is ClickableCardWithTitleDescriptionImageButton) {
            // Texts are compared as strings, so styling spans are ignored. A null bottomText
            // becomes "null" on both sides. Neither click lambda is compared, so a new callback
            // alone does not trigger a rebind.
            return oldItem.title.toString() == title.toString() &&
                oldItem.description.toString() == description.toString() &&
                oldItem.drawable == drawable &&
                oldItem.buttonText.toString() == buttonText.toString() &&
                oldItem.bottomText.toString() == bottomText.toString()
        }
        return false
    }
}
