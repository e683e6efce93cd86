/*
 * Shows a read-only text field row that acts as a button. setupWith sets the hint from title, the
 * text, the dividers and one background colour on the layout and the field, then sends taps on
 * either view to onItemClicked. The field cannot take focus, so the row only reacts to taps. The
 * item has no state of its own: every value comes from the constructor and is written to the view
 * on each bind.
 */
package com.lordeza.pioneer.items

import android.text.TextWatcher
import android.view.View
import androidx.annotation.ColorRes
import com.google.android.material.textfield.TextInputEditText
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.TextInputLayoutRightAlignedError
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil

class ClickableInputTypeItem(
    val title: CharSequence? = null,
    val text: CharSequence? = null,
    val any: Any? = null,
    val showBottomDivider: Boolean = false,
    val showTopDivider: Boolean = false,
    @ColorRes val backgroundRes: Int = R.color.colorBackgroundSecondary,
    val onItemClicked: (() -> Unit)? = null
) : DefaultAdapterItem(R.layout.view_string_input) {

    override fun setupWith(itemView: View) {
        itemView.findViewById<View>(R.id.bottomDivider)?.visibleIf(showBottomDivider)
        itemView.findViewById<View>(R.id.topDivider)?.visibleIf(showTopDivider)

        val inputLayout = itemView.findViewById<TextInputLayoutRightAlignedError>(R.id.inputLayout)
        val edittext = itemView.findViewById<TextInputEditText>(R.id.stringInput)

        inputLayout?.hint = title

        // A row last bound by an EditTextItem still holds its watcher, which setText would fire.
        edittext?.removeTextChangedListener(edittext.getTag(R.id.stringInput) as? TextWatcher)

        // setText only runs when the shown string differs, so binding the same value again leaves
        // the field's content and cursor alone.
        if (edittext?.text.toString() != text) {
            edittext?.setText(text)
        }

        // The same colour goes on the filled box, the layout and the field so that none of the
        // three shows a different shade behind the text.
        inputLayout?.boxBackgroundColor = ColorUtil.getColor(backgroundRes)
        inputLayout?.setBackgroundColor(ColorUtil.getColor(backgroundRes))
        edittext?.setBackgroundColor(ColorUtil.getColor(backgroundRes))

        // A field that cannot take focus cannot open the keyboard for editing, so a tap on it only
        // reaches the click listener.
        edittext?.isFocusable = false
        edittext?.isClickable = false
        // The listener goes on both views, so a tap on the field or on the space around it runs
        // the same callback.
        inputLayout?.setLordezaOnClickListener(onItemClicked)
        edittext?.setLordezaOnClickListener(onItemClicked)
    }

    /**
     * Rows are matched by title alone, so two rows with the same title count as the same item.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem) = oldItem is ClickableInputTypeItem && title == oldItem.title

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return (oldItem is ClickableInputTypeItem
                && text == oldItem.text
                && showTopDivider == oldItem.showTopDivider && showBottomDivider == oldItem.showBottomDivider
                && any == oldItem.any
                && text == oldItem.text)
    }
}
