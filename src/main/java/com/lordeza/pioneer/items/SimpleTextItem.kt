/*
 * Binds one configurable line of text, with optional top and bottom dividers, to a recycled list
 * row and tells the adapter when two such rows match. The constructor fixes every visual option,
 * and setupWith pushes all of them onto the views found in the row, so a reused row takes on this
 * item's look. areItemsTheSame matches rows by their text alone, while areContentsTheSame compares
 * every option, so a row with the same text but a new option is treated as the same row with
 * changed content.
 */
package com.lordeza.pioneer.items

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * Default paddings, divider margins and background color are resolved from resources when the item
 * is built, and are pixel values, not resource ids.
 */
class SimpleTextItem(
        val text: CharSequence? = null,
        val paddingBottom: Int = DrawUtil.getDimenPixelSize(R.dimen.margin_half),
        val paddingTop: Int = DrawUtil.getDimenPixelSize(R.dimen.margin_half),
        val showTopDivider: Boolean = false,
        val showBottomDivider: Boolean = false,
        @ColorRes val textColorRes: Int = R.color.colorText,
        @DimenRes val textSizeRes: Int = R.dimen.text_headline,
        val maxLines: Int? = null,
        val drawableStart: Drawable? = null,
        val paddingStart: Int = DrawUtil.getDimenPixelSize(R.dimen.margin_normal),
        val paddingEnd: Int = DrawUtil.getDimenPixelSize(R.dimen.margin_normal),
        val addLinkMovementMethod: Boolean = false,
        val gravity: Int = Gravity.START,
        val topDividerMarginStart: Int = DrawUtil.getDimenPixelSize(R.dimen.margin_normal),
        val bottomDividerMarginStart: Int = DrawUtil.getDimenPixelSize(R.dimen.margin_normal),
        @ColorInt val backgroundColor: Int = ColorUtil.getColor(R.color.colorTransparent),
        val textAlignment: Int? = null,
        val onItemClicked: (() -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_simple_text) {

    override fun setupWith(itemView: View) {

        itemView.setLordezaOnClickListener(onItemClicked)
        // With no click handler the row is disabled, so it doesn't react to presses.
        itemView.isEnabled = onItemClicked != null
        itemView.setBackgroundColor(backgroundColor)

        // A view missing from the row is skipped by the safe call rather than failing.
        itemView.findViewById<View>(R.id.bottomDivider)?.apply {
            visibleIf(showBottomDivider)
            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                marginStart = bottomDividerMarginStart
                // Assigning the params back makes the view apply the new start margin.
                layoutParams = this
            }
        }

        itemView.findViewById<View>(R.id.topDivider)?.apply {
            visibleIf(showTopDivider)
            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                marginStart = topDividerMarginStart
                layoutParams = this
            }
        }

        itemView.findViewById<AppCompatTextView>(R.id.simpleText)?.apply {
            setTextColor(ColorUtil.getColor(textColorRes))

            if (addLinkMovementMethod)
                movementMethod = LinkMovementMethod.getInstance()

            // The resource is already turned into pixels, so the size is set in pixels to avoid
            // scaling it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawUtil.getDimenPixelSize(textSizeRes).toFloat())
            setCompoundDrawablesWithIntrinsicBounds(this@SimpleTextItem.drawableStart, null, null, null)

            // A null text is written as an empty string, so a reused view doesn't keep the
            // previous row's text.
            this@SimpleTextItem.text?.let { text = it } ?: kotlin.run { text = "" }

            setPadding(this@SimpleTextItem.paddingStart, this@SimpleTextItem.paddingTop,
                    this@SimpleTextItem.paddingEnd, this@SimpleTextItem.paddingBottom)
            // Example: null gives no single-line mode, up to Int.MAX_VALUE lines and no ellipsis;
            // 1 gives a single line cut with an ellipsis at the end; 3 gives up to three lines
            // with an ending ellipsis.
            isSingleLine = (this@SimpleTextItem.maxLines == 1)
            this.maxLines = this@SimpleTextItem.maxLines ?: Int.MAX_VALUE
            ellipsize = if (this@SimpleTextItem.maxLines == null) null else TextUtils.TruncateAt.END
            // Any given alignment centers the text; otherwise it starts at the text start
            this.textAlignment = if (this@SimpleTextItem.textAlignment == null) View.TEXT_ALIGNMENT_TEXT_START
            else View.TEXT_ALIGNMENT_CENTER

            val layoutParams = layoutParams
            // Gravity is applied only when the parent uses LinearLayoutCompat params; with any
            // other parent it is left as is.
            if (layoutParams is LinearLayoutCompat.LayoutParams) {
                layoutParams.gravity = gravity
                this@apply.layoutParams = layoutParams
            }

        }
    }

    /**
     * Rows are matched on the text's string form, so two items with equal text, or both null,
     * count as the same row.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem) =
            oldItem is SimpleTextItem && oldItem.text?.toString() == text?.toString()

    /**
     * The click handler and drawable are compared with equals, so a newly created lambda or
     * drawable makes the contents differ even when it behaves the same.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem) =
            oldItem is SimpleTextItem && text == oldItem.text && paddingBottom == oldItem.paddingBottom
                    && bottomDividerMarginStart == oldItem.bottomDividerMarginStart && paddingTop == oldItem.paddingTop
                    && showTopDivider == oldItem.showTopDivider && showBottomDivider == oldItem.showBottomDivider
                    && textColorRes == oldItem.textColorRes && textSizeRes == oldItem.textSizeRes
                    && maxLines == oldItem.maxLines && addLinkMovementMethod == oldItem.addLinkMovementMethod
                    && gravity == oldItem.gravity && topDividerMarginStart == oldItem.topDividerMarginStart
                    && onItemClicked == oldItem.onItemClicked && backgroundColor == oldItem.backgroundColor
                    && drawableStart == oldItem.drawableStart && paddingStart == oldItem.paddingStart
                    && paddingEnd == oldItem.paddingEnd && textAlignment == oldItem.textAlignment
}
