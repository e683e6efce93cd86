package com.lordeza.pioneer.custom_views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Slightly modified version of 'AppCompatEditText' that allows us to attach a callback
 * to the [paste] event on this [EditText].
 */
class PasteAwareEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var onPaste: ((String) -> Unit)? = null

    override fun onTextContextMenuItem(id: Int): Boolean {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            // Posted so the callback runs after the paste has been applied. It receives the whole
            // field text, or "" when the text is null.
            post {
                onPaste?.invoke(text?.toString() ?: "")
            }
        }

        return super.onTextContextMenuItem(id)
    }

}
