/*
 * Binds a tappable row with a start image loaded from a URL, a title, an optional subtitle and a
 * bottom divider with a configurable start inset and visibility. As a data class, its generated
 * equals covers all seven constructor properties, the lambda included, and areContentsTheSame
 * builds on that.
 */
package com.lordeza.pioneer.items

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.loadCenterCropped
import com.lordeza.pioneer.extensions.visibleIf

data class TwoLineActionItemWithImage(
        val text: String,
        val subtitleText: String? = null,
        val urlImageStart: String? = null,
        val id: String? = null,
        var hasBottomDivider: Boolean = true,
        var startDividerPadding: Int = App.instance.resources.getDimensionPixelSize(R.dimen.margin_normal),
        var onActionClickedListener: (() -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_two_line_action) {

    override fun setupWith(itemView: View) {
        with(itemView) {
            findViewById<AppCompatImageView>(R.id.startImage)?.loadCenterCropped(urlImageStart)

            // The lambda reads onActionClickedListener at tap time rather than at bind time, so
            // reassigning this var later takes effect without rebinding; a null value makes the
            // tap do nothing.
            findViewById<View>(R.id.twoLineActinContainer)?.setOnClickListener { onActionClickedListener?.invoke() }

            findViewById<AppCompatTextView>(R.id.itemActionTitle)?.text = text

            val bottomDivider = findViewById<View>(R.id.bottomDivider)
            (bottomDivider?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.marginStart = startDividerPadding
                bottomDivider?.layoutParams = it
            }

            bottomDivider?.visibleIf(hasBottomDivider)

            val itemActionSubtitle = findViewById<AppCompatTextView>(R.id.itemActionSubtitle)
            // The subtitle shows for any non-null value, including an empty string.
            itemActionSubtitle?.visibleIf(subtitleText != null)
            itemActionSubtitle?.text = subtitleText
        }
    }

    /**
     * Identity is the id alone, so items without an id all match each other.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
            oldItem is TwoLineActionItemWithImage && oldItem.id == id

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
            (oldItem == this && oldItem.isSlideable == isSlideable)

}
