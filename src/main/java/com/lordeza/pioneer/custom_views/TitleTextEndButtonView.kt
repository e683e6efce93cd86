/*
 * Adapter item for a row with a title, a description whose links respond to taps and an optional
 * end button. setupWith pushes its values into the row's views, and the two comparison methods
 * match an older item by id and then by the content it shows.
 */
package com.lordeza.pioneer.custom_views

import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.applyGradient
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil

/*
* Item with main title, text below and optional button end with gradient text
* */
class TitleTextEndButtonView(
    val id: CharSequence? = null,
    val title: CharSequence? = null,
    val description: CharSequence? = null,
    val buttonText: CharSequence? = null,
    val buttonTextColor: Int = ColorUtil.getColor(R.color.colorTextSecondary),
    val gradientForButtonText: List<Int>? = null,
    val onButtonClick: (() -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_title_text_end_button) {

    override fun setupWith(itemView: View) {
        // Each view is looked up by id and skipped if the layout lacks it; the button shows only
        // when buttonText has non-empty text, and is enabled and clickable only when a handler is
        // given.
        itemView.findViewById<MaterialButton>(R.id.endButton)?.apply {
            visibleIf(buttonText?.toString()?.isNotNullOrEmpty() == true)
            text = buttonText
            setTextColor(buttonTextColor)
            applyGradient(gradientForButtonText)
            setLordezaOnClickListener(onButtonClick)
            isEnabled = onButtonClick != null
            isClickable = onButtonClick != null
        }

        itemView.findViewById<AppCompatTextView>(R.id.mainTitle)?.apply {
            visibleIf(title?.toString()?.isNotNullOrEmpty() == true)
            text = title
        }

        itemView.findViewById<AppCompatTextView>(R.id.subtitleText)?.apply {
            visibleIf(description?.toString()?.isNotNullOrEmpty() == true)
            // Makes link spans inside the description respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
            text = description
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is TitleTextEndButtonView && this.id == oldItem.id

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Texts compare by their string form, so a change only in spans counts as equal; handlers
        // compare only by presence, so swapping one handler for another is not seen as a change.
        if (oldItem is TitleTextEndButtonView
            && title?.toString() == oldItem.title?.toString()
            && description?.toString() == oldItem.description?.toString()
            && buttonText?.toString() == oldItem.buttonText?.toString()
            && gradientForButtonText == oldItem.gradientForButtonText
            && buttonTextColor == oldItem.buttonTextColor
            && (onButtonClick == null) == (oldItem.onButtonClick == null)
        ) {
            return true
        }
        return false
    }
}
