/*
 * Shows a read-only value in the same layout that editable rows use, and makes the whole row a
 * click target that runs onEditTextClicked. setupWith fills in the divider, text, hint and box
 * color, then turns off typing and focus so that taps reach the click listeners instead of opening
 * a keyboard. Rows are matched by title plus identifier and rebound when their text changes.
 */
package com.lordeza.pioneer.items

import android.text.InputType
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.TextInputLayoutRightAlignedError
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class EditTextNonEditableItem(
    val title: CharSequence? = null,
    val text: CharSequence? = null,
    val identifier: Any? = null,
    val showBottomDivider: Boolean = false,
    val onEditTextClicked: () -> Unit
) : DefaultAdapterItem(layoutRes = R.layout.view_string_input) {

    override fun setupWith(itemView: View) {
        itemView.findViewById<View>(R.id.bottomDivider).visibleIf(showBottomDivider)
        val textEditView = itemView.findViewById<TextInputEditText>(R.id.stringInput)
        // Text is not applied if the field is empty and text parses as zero. For example, field ""
        // and text "0.0" leaves the field empty, while text "5" is set. A null or blank text
        // shows a dash instead.
        if(text.isNullOrBlank()) {
            textEditView.setText("–")
        }
        else if(textEditView.text.toString() != text && (textEditView.text.toString().isNotBlank() || (text.toString().toFloatOrNull() != 0f))) {
            textEditView.setText(text)
        }

        itemView.findViewById<TextInputLayoutRightAlignedError>(R.id.inputLayout).hint = title
        itemView.findViewById<TextInputLayoutRightAlignedError>(R.id.inputLayout).setBoxBackgroundColor(
            ColorUtil.getColor(R.color.colorBackgroundSecondary))

        // TYPE_NULL together with non-focusable touch mode keeps the soft keyboard closed, so a
        // tap goes to the click listener instead of focusing the field.
        textEditView.inputType = InputType.TYPE_NULL
        textEditView.isFocusableInTouchMode = false

        // The callback is set on both the field and the row, so a tap runs it whether it lands on
        // the field or elsewhere in the row.
        textEditView.setLordezaOnClickListener(onEditTextClicked)
        itemView.setLordezaOnClickListener(onEditTextClicked)
        // Horizontal padding is set to the normal margin on every bind, while the layout's own top
        // and bottom padding are kept.
        textEditView.setPadding(DrawUtil.getMarginNormal(), textEditView.paddingTop, DrawUtil.getMarginNormal(), textEditView.paddingBottom)
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is EditTextNonEditableItem &&
                title == oldItem.title &&
                identifier == oldItem.identifier

    /**
     * Only text is compared, so a change to showBottomDivider or to the callback alone does not
     * count as a content change.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is EditTextNonEditableItem &&
                text == oldItem.text
}
