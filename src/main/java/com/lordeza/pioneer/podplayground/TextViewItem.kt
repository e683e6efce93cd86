/*
 * Adapter item showing one line of text in item_text_view, in textColor or the default text colour
 * when that is null. Diffing treats two items as the same entry when identifierType matches; when
 * both are null, any two TextViewItems count as the same. Contents match when text and colour are
 * equal.
 */
package com.lordeza.pioneer.podplayground

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.util.ColorUtil

class TextViewItem(
    val text: CharSequence? = null,
    val textColor: Int? = null,
    val identifierType: Any? = null
) : DefaultAdapterItem(R.layout.item_text_view) {
    override fun setupWith(itemView: View) {
        itemView.findViewById<AppCompatTextView>(R.id.textViewItem)?.apply {
            setTextColor(textColor ?: ColorUtil.getColor(R.color.colorText))
        }?.text = text
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is TextViewItem && oldItem.identifierType == identifierType

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is TextViewItem && text?.toString() == oldItem.text?.toString() && textColor == oldItem.textColor
}
