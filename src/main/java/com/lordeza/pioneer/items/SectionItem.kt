/*
 * Binds a section title row with an optional bottom divider. The divider's start inset is a pixel
 * value. The title's visibility follows whether text is empty, and items count as the same when
 * their text matches.
 */
package com.lordeza.pioneer.items

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.visibleIf

data class SectionItem(
        val text: String?,
        val textSize: Int? = null,
        var hasBottomDivider: Boolean = true,
        var bottomDividerPadding: Int = App.instance.resources.getDimensionPixelSize(R.dimen.margin_normal)
) : DefaultAdapterItem(R.layout.item_section_simple_title) {

    override fun setupWith(itemView: View) {

        val titleView = itemView.findViewById<AppCompatTextView>(R.id.sectionTitle)
        titleView?.text = text
        titleView?.visibleIf(text.isNotNullOrEmpty())

        val divider = itemView.findViewById<View>(R.id.sectionTitleDivider)
        divider?.visibleIf(hasBottomDivider)
        val params = divider?.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = bottomDividerPadding
        divider?.layoutParams = params

        // Unlike in RoundButtonItem, textSize here is a plain number in scaled pixels, because the
        // textSize property setter uses sp.
        textSize?.let { size -> titleView?.textSize = size.toFloat() }

    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is SectionItem && oldItem.text == text

    /**
     * Data-class equality covers text, textSize, hasBottomDivider and bottomDividerPadding, and
     * isSlideable is compared on top of that.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem == this && oldItem.isSlideable == isSlideable

}
