/*
 * Binds a Material text field row in the reusable adapter. setupWith sets up the shared layout's
 * field, hint, colors and dividers from the item's values, then attaches a new watcher that
 * reports each edit through onTextChange, together with the item's `any` value. Rows are recycled,
 * so the watcher is also stored in the field's tag under R.id.stringInput and removed at the start
 * of the next bind. That removal has to run before any setText. The adapter matches rows by title
 * and compares their content to decide when to rebind.
 */
package com.lordeza.pioneer.items

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.TextInputLayoutRightAlignedError
import com.lordeza.pioneer.extensions.dismissKeyboardClearFocusOnDoneTapped
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil

class EditTextItem(
    val title: CharSequence? = null,
    val text: CharSequence? = null,
    val inputType: Int? = null,
    val any: Any? = null,
    val showBottomDivider: Boolean = false,
    val showTopDivider: Boolean = false,
    val backgroundRes: Int = R.color.colorBackgroundSecondary,
    val onTextChange: ((text: String, any: Any?) -> Unit)? = null
) : DefaultAdapterItem(layoutRes = R.layout.view_string_input) {

    /**
     * Holds the watcher made by the latest setupWith and is replaced on every bind; the next bind
     * removes the old watcher through the field's tag, not through this property.
     */
    var textWatcher: TextWatcher? = null

    override fun setupWith(itemView: View) {
        // Detach the watcher the field holds from its last bind (by this or another item) before
        // setText below, so restoring the bound text is not reported through onTextChange.
        itemView.findViewById<TextInputEditText?>(R.id.stringInput)?.let { it.removeTextChangedListener(it.getTag(R.id.stringInput) as? TextWatcher) }
        // The input type is set on every bind, so a recycled field never keeps the type of an
        // earlier row; a null inputType falls back to plain text.
        itemView.findViewById<TextInputEditText?>(R.id.stringInput)?.inputType = inputType ?: InputType.TYPE_CLASS_TEXT
        itemView.findViewById<TextInputEditText?>(R.id.stringInput)?.dismissKeyboardClearFocusOnDoneTapped()
        itemView.findViewById<TextInputLayoutRightAlignedError?>(R.id.inputLayout)?.setBoxBackgroundColor(ColorUtil.getColor(backgroundRes))
        itemView.findViewById<TextInputLayoutRightAlignedError?>(R.id.inputLayout)?.setBackgroundColor(ColorUtil.getColor(backgroundRes))
        itemView.findViewById<TextInputEditText?>(R.id.stringInput)?.setBackgroundColor(ColorUtil.getColor(backgroundRes))
        itemView.findViewById<View?>(R.id.bottomDivider)?.visibleIf(showBottomDivider)
        itemView.findViewById<View?>(R.id.topDivider)?.visibleIf(showTopDivider)
        // Focusing the field selects its whole content, so typing replaces the value instead of
        // adding to it.
        itemView.findViewById<TextInputEditText?>(R.id.stringInput)?.setSelectAllOnFocus(true)
        itemView.findViewById<TextInputLayoutRightAlignedError?>(R.id.inputLayout)?.hint = title
        val translationTextEditText = itemView.findViewById<TextInputEditText?>(R.id.stringInput)
        // setText only runs when the shown text differs, so a rebind with the same value keeps the
        // cursor and selection where they are.
        if (translationTextEditText?.text.toString() != text) {
            itemView.findViewById<TextInputEditText?>(R.id.stringInput)?.setText(text)
        }
        itemView.findViewById<TextInputLayoutRightAlignedError?>(R.id.inputLayout)?.setBoxBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))
        // A new watcher is built on every bind so it captures this item's `any` and onTextChange.
        // It is kept in textWatcher and in the field's tag, so the next bind of the field can remove it.
        textWatcher = object : TextWatcher {
            // Runs after each change once attached, which includes later setText calls; it sends
            // the value as a String with the `any` captured at bind time, so the caller can tell
            // which row changed.
            override fun afterTextChanged(value: Editable) {
                onTextChange?.invoke(value.toString(), any)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //unused
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //unused
            }
        }
        itemView.findViewById<TextInputEditText?>(R.id.stringInput)?.addTextChangedListener(textWatcher)
        itemView.findViewById<TextInputEditText?>(R.id.stringInput)?.setTag(R.id.stringInput, textWatcher)
    }

    /**
     * Rows are matched by title alone, so two EditTextItems with the same title count as the same
     * row for diffing.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is EditTextItem && title == oldItem.title

    /**
     * Returns false on any difference in text, dividers, `any` or inputType, so the adapter calls
     * setupWith again; title, backgroundRes and onTextChange are not compared here.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if(oldItem !is EditTextItem) return false
        return text == oldItem.text &&
                showTopDivider == oldItem.showTopDivider &&
                showBottomDivider == oldItem.showBottomDivider &&
                any == oldItem.any &&
                inputType == oldItem.inputType &&
                (text?.toString()?.replace(",", ".") == (oldItem.text?.toString()?.replace(",", ".")))
    }
}
