/*
 * Describes a tappable card row for a reusable adapter list. setupWith writes the item's text,
 * start icon, colors and margins onto the card and text views of the item layout. The two
 * comparison methods let the adapter tell whether an old item is the same button and whether it
 * needs rebinding. Colors and dimensions are stored as resource ids and resolved on every bind.
 * The click callback decides whether the card is enabled and is also attached to the card, and
 * onClick forwards a click on a parent view to the card.
 */
package com.lordeza.pioneer.items

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.util.ColorUtil

/**
 * Nullable resource ids fall back to defaults inside setupWith. identifier is the only field
 * areItemsTheSame matches on, so two buttons that both leave it null count as the same item.
 */
data class MaterialCardButton (
        val identifier: String? = null,
        val text: CharSequence,
        @DrawableRes val startIconRes: Int? = null,
        @ColorRes val backgroundColorRes: Int = R.color.colorBlue,
        @ColorRes val textColorRes: Int = R.color.colorText,
        @ColorRes val iconResColorRes: Int? = null,
        @DimenRes val bottomMarginRes: Int? = null,
        @DimenRes val topMarginRes: Int? = null,
        @ColorRes val strokeColor: Int? = null,
        val onButtonClicked: (() -> Unit)? = null): DefaultAdapterItem(R.layout.item_material_card_button),
        View.OnClickListener {

    override fun setupWith(itemView: View) {
        val buttonText = itemView.findViewById<AppCompatTextView>(R.id.materialCardButtonText)
        buttonText?.text = text

        // Dimension ids are resolved to whole pixels. A null top or bottom id falls back to
        // margin_normal, and start and end always use margin_normal, so only the vertical spacing
        // can be configured.
        val bottomMarginPx = App.instance.resources.getDimensionPixelSize(bottomMarginRes ?: R.dimen.margin_normal)
        val topMarginPx = App.instance.resources.getDimensionPixelSize(topMarginRes ?: R.dimen.margin_normal)
        val horizontalMarginPx = App.instance.resources.getDimensionPixelSize(R.dimen.margin_normal)
        val materialCardButton = itemView.findViewById<MaterialCardView>(R.id.materialCardButton)
        val materialCardButtonLayoutParams = materialCardButton?.layoutParams as ViewGroup.MarginLayoutParams

        materialCardButtonLayoutParams.topMargin  = topMarginPx
        materialCardButtonLayoutParams.bottomMargin = bottomMarginPx
        materialCardButtonLayoutParams.marginStart  = horizontalMarginPx
        materialCardButtonLayoutParams.marginEnd  = horizontalMarginPx

        // Setting the params again makes the card request a new layout with the changed margins.
        materialCardButton?.layoutParams = materialCardButtonLayoutParams

        // A tint is set only when a tint color id is given; otherwise this bind leaves the
        // drawable tint untouched.
        iconResColorRes?.also {
            TextViewCompat.setCompoundDrawableTintList(
                buttonText,
                ColorStateList.valueOf(ColorUtil.getColor(it))
            )
        }
        // A null icon id becomes 0, which clears the start drawable, so a reused view drops any
        // icon from an earlier item.
        buttonText?.setCompoundDrawablesWithIntrinsicBounds(startIconRes?:0, 0, 0, 0)
        materialCardButton.setCardBackgroundColor(ColorUtil.getColor(backgroundColorRes))
        // Without a stroke color id, colorTransparent is used, which hides the outline.
        materialCardButton.strokeColor = ColorUtil.getColor(strokeColor?:R.color.colorTransparent)
        buttonText?.setTextColor(ColorUtil.getColor(textColorRes))

        // A button with no callback is shown as disabled.
        materialCardButton.isEnabled = onButtonClicked != null


        materialCardButton.setLordezaOnClickListener(onButtonClicked)

    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is MaterialCardButton && oldItem.identifier == identifier
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if (oldItem is MaterialCardButton) {
            oldItem.text == text
            && oldItem.startIconRes == startIconRes
            && oldItem.backgroundColorRes == backgroundColorRes
            && oldItem.iconResColorRes == iconResColorRes
            && oldItem.textColorRes == textColorRes
        } else {
            false
        }
    }

    /**
     * Performs the click on the card view directly
     */
    override fun onClick(v: View?) {
        v?.findViewById<View>(R.id.materialCardButton)?.performClick()
    }
}
