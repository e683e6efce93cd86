/*
 * Describes one row of a critical power mode list and binds it to the item_cp_mode layout. The
 * constructor holds all the text, colours and callbacks. areItemsTheSame and areContentsTheSame
 * let the adapter compare an old row with a new one, and setupWith pushes the stored values onto
 * the inflated views. The optional callbacks also decide the layout: the tooltip card appears only
 * when onTooltipTapped is set, and its close button appears only when onTooltipClosed is set.
 */
package com.lordeza.pioneer.summary.criticalpower

import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.summary.CircleWithStroke
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * Colour parameters default to resources resolved through ColorUtil each time an item is
 * constructed without them.
 */
class CriticalPowerModeItem(
    val modeText: CharSequence,
    val modeDescription: CharSequence,
    val tooltipDescription: CharSequence,
    @DrawableRes val tooltipDrawableRes: Int = R.drawable.ic_questionmark,
    val circleColor: Int = ColorUtil.getColor(R.color.colorLordezaOrange),
    @ColorInt val cardBackgroundColor: Int = ColorUtil.getColor(R.color.colorBackgroundSecondary),
    @ColorInt val tooltipBackgroundColor: Int = ColorUtil.getColor(R.color.colorBackgroundTertiary),
    val onTooltipTapped: (() -> Unit)? = null,
    val onTooltipClosed: (() -> Unit)? = null,
    val onCardTapped: (() -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_cp_mode) {


    /**
     * Any two CriticalPowerModeItem instances count as the same item whatever their text, so
     * spotting changes is left entirely to areContentsTheSame.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is CriticalPowerModeItem
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if (oldItem !is CriticalPowerModeItem) return false

        // CharSequence fields are compared through toString(), so span styling is ignored and
        // texts with equal characters match. Callbacks are compared with ==, so supplying a
        // different function instance counts as changed content.
        return  oldItem.modeText.toString() == modeText.toString()                      &&
                oldItem.modeDescription.toString() == modeDescription.toString()        &&
                oldItem.tooltipDescription.toString() == tooltipDescription.toString()  &&
                oldItem.tooltipDrawableRes == tooltipDrawableRes                        &&
                oldItem.onTooltipClosed == onTooltipClosed                              &&
                oldItem.onTooltipTapped == onTooltipTapped                              &&
                oldItem.onCardTapped == onCardTapped                                    &&
                oldItem.circleColor == circleColor                                      &&
                oldItem.cardBackgroundColor == cardBackgroundColor                      &&
                oldItem.tooltipBackgroundColor == tooltipBackgroundColor                &&
                oldItem.tooltipDescription == tooltipDescription

    }

    override fun setupWith(itemView: View) {
        val tooltipCard = itemView.findViewById<View>(R.id.tooltipCard)
        (tooltipCard as? MaterialCardView)?.setCardBackgroundColor(tooltipBackgroundColor)

        val tooltipDivider = itemView.findViewById<View>(R.id.tooltipDivider)

        // The tooltip card and its divider are shown only when there is a tap handler for the
        // tooltip. Without one, the rest of the tooltip setup still runs on the hidden card.
        tooltipCard?.visibleIf(onTooltipTapped != null)
        tooltipDivider?.visibleIf(onTooltipTapped != null)

        tooltipCard?.setLordezaOnClickListener(onTooltipTapped)
        itemView.setLordezaOnClickListener(onCardTapped)

        tooltipCard?.findViewById<AppCompatTextView>(R.id.bottomMaterialCardText)?.let {
            // Top padding is always forced to marginNormal, while the left and bottom padding keep
            // whatever the layout defined.
            val newTopPadding = DrawUtil.marginNormal
            // without a close button the text needs its own right padding
            val newRightPadding = if (onTooltipClosed == null) DrawUtil.marginNormal else 0
            it.setPadding(it.paddingLeft, newTopPadding, newRightPadding, it.paddingBottom)
        }

        tooltipCard?.findViewById<AppCompatTextView>(R.id.bottomMaterialCardText)?.text = tooltipDescription

        // The close button gets the close callback as its listener and is shown only when that
        // callback exists, which matches the right-padding choice above.
        tooltipCard?.findViewById<AppCompatImageView>(R.id.closeButton)?.let {
            it.setLordezaOnClickListener(onTooltipClosed)
        }

        tooltipCard?.findViewById<AppCompatImageView>(R.id.closeButton)?.let {
            it.visibleIf(onTooltipClosed != null)
        }

        tooltipCard?.findViewById<AppCompatImageView>(R.id.startCardIcon)?.let {
            it.setImageDrawable(DrawUtil.getDrawable(tooltipDrawableRes))
        }

        // The fill colour is assigned before notifyDataChanged, so the marker is notified after
        // its colour has changed.
        val modeMarker = itemView.findViewById<CircleWithStroke>(R.id.modeMarker)
        modeMarker?.backgroundFillColorInt = circleColor
        modeMarker?.notifyDataChanged()
        itemView.findViewById<AppCompatTextView>(R.id.cpModeText)?.text = modeText
        itemView.findViewById<AppCompatTextView>(R.id.cpDescriptionText)?.text = modeDescription

        (itemView as? MaterialCardView)?.setCardBackgroundColor(cardBackgroundColor)

    }
}
