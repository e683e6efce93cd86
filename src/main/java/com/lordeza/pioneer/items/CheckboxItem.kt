/*
 * CheckboxItem describes one checkbox row for a reusable adapter. The constructor picks a card or
 * a plain layout. setupWith then binds the background, dividers, description, start icon, end
 * check drawable, text and click handler onto the row view. The check box itself takes no clicks,
 * so a tap on the row runs onBooleanableCheckChanged. The two comparison methods tell the adapter
 * whether a row is the same entry and whether its content changed; forceUpdate makes the content
 * check always report a change.
 */
package com.lordeza.pioneer.items

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * The layout id is worked out once, when the item is built, so setting isEmbeddedInCard later does
 * not switch layouts.
 */
data class CheckboxItem(
    val isChecked: Boolean,
    val text: CharSequence,
    val iconRes: Int? = null,
    val iconColorRes: Int? = null,
    val type: CheckboxType = CheckboxType.CHECK,
    val textSizeInSp: Int? = null,
    var hasBottomDivider: Boolean = true,
    var bottomDividerPaddingStart: Int = DrawUtil.getMarginNormal(),
    val id: String? = null,
    val forceUpdate: Boolean = false,
    var description: CharSequence? = null,
    var showTopDivider: Boolean = false,
    var bottomDividerPaddingEnd: Int = 0,
    var backgroundColor: Int = ColorUtil.getColor(R.color.colorBackgroundSecondary),
    var isEmbeddedInCard: Boolean = false,
    val strokeColor: Int = 0,
    val strokeWidth: Int = 0,
    val onBooleanableCheckChanged: () -> Unit
) : DefaultAdapterItem(
    if (isEmbeddedInCard) R.layout.item_checkbox_card else R.layout.item_checkbox
) {
    override fun setupWith(itemView: View) {
        if (isEmbeddedInCard) {
            (itemView as? MaterialCardView)?.apply {
                // Container backgrounds
                setCardBackgroundColor(backgroundColor)
                // The qualified receiver reads the item's values; a bare strokeColor inside apply
                // would refer to the card's own property.
                strokeColor = this@CheckboxItem.strokeColor
                strokeWidth = this@CheckboxItem.strokeWidth
            }
            // In card mode the inner container is made transparent so the card's background colour
            // and stroke show through.
            itemView.findViewById<View>(R.id.itemCheckboxContainer)?.setBackgroundColor(ColorUtil.getColor(
                android.R.color.transparent))
        } else {
            itemView.setBackgroundColor(backgroundColor)
        }

        // Show top divider
        itemView.findViewById<View>(R.id.topDivider)?.apply {
            visibleIf(showTopDivider)
        }

        // Description text
        itemView.findViewById<AppCompatTextView>(R.id.checkboxDescription).apply {
            visibleIf(description != null)
            text = description
        }

        // Check box itself
        itemView.findViewById<AppCompatCheckBox>(R.id.rowCheckbox)?.apply {
            // Clears any listener left from an earlier bind so that setting isChecked below does
            // not trigger it.
            setOnCheckedChangeListener(null)
            // With the box not clickable, taps reach the row's click listener instead of toggling
            // the box directly.
            isClickable = false

            // Icons
            val icon = iconRes?.let {
                // mutate() lets the tint below change only this copy of the drawable, not others
                // loaded from the same resource.
                ContextCompat.getDrawable(App.instance, it)?.mutate()
            }

            iconColorRes?.let {
                icon?.setTint(ColorUtil.getColor(it))
            }

            // CHECKBOX and SINGLE_CHECKBOX always get the theme's list-choice indicator. Other
            // types show a drawable only when checked, except an unchecked BLUE_ROUNDED_CHECK,
            // which shows an empty circle. An unchecked CHECK shows nothing.
            val check = (if (this@CheckboxItem.isChecked || type == CheckboxType.CHECKBOX || type == CheckboxType.SINGLE_CHECKBOX) {
                val resource = when (type) {
                    CheckboxType.CHECKBOX, CheckboxType.SINGLE_CHECKBOX -> {
                        val tv = TypedValue()
                        val style = if (type == CheckboxType.SINGLE_CHECKBOX)
                            android.R.attr.listChoiceIndicatorSingle else android.R.attr.listChoiceIndicatorMultiple
                        App.instance.theme.resolveAttribute(style, tv, true)
                        tv.resourceId
                    }
                    CheckboxType.BLUE_ROUNDED_CHECK -> R.drawable.ic_check_circle_blue_white
                    else -> R.drawable.ic_check
                }

                ContextCompat.getDrawable(App.instance, resource)?.apply {
                    // The blue rounded check keeps its own colours; every other indicator is
                    // tinted light blue.
                    if (type != CheckboxType.BLUE_ROUNDED_CHECK) setTint(ColorUtil.getColor(android.R.color.holo_blue_light))
                }
            } else if (type == CheckboxType.BLUE_ROUNDED_CHECK) DrawUtil.getDrawable(R.drawable.ic_check_circle_empty) else null)

            // The icon goes at the start of the text and the check indicator at the end.
            setCompoundDrawablesWithIntrinsicBounds(icon, null, check, null)

            // Text
            text = this@CheckboxItem.text
            // TextView.setTextSize(float) reads the value as sp, so 16 gives 16sp.
            textSizeInSp?.let { textSize = it.toFloat() }
        }

        // Set bottom divider
        val bottomDivider = itemView.findViewById<View>(R.id.checkBoxBottomDivider)
        bottomDivider?.visibleIf(hasBottomDivider)
        val dividerParams = bottomDivider?.layoutParams as ViewGroup.MarginLayoutParams
        dividerParams.marginStart = bottomDividerPaddingStart
        dividerParams.marginEnd = bottomDividerPaddingEnd
        // Assigning the params back makes the view use the new margins.
        bottomDivider?.layoutParams = dividerParams

        itemView.findViewById<AppCompatCheckBox>(R.id.rowCheckbox)?.apply {
            // Sets the state only when it differs, so a rebind with the same value does not reset
            // it.
            if (this.isChecked != this@CheckboxItem.isChecked) {
                isChecked = this@CheckboxItem.isChecked
            }
        }

        // Setup listener
        itemView.setLordezaOnClickListener(onBooleanableCheckChanged)
    }

    /**
     * Identity is the text plus id. Two rows with the same text and both ids null count as the
     * same entry.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is CheckboxItem &&
            oldItem.text.toString() == text.toString() &&
            oldItem.id == id

    /**
     * Because of the final !forceUpdate, an item with forceUpdate set always reports changed
     * content, even when every field matches.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is CheckboxItem &&
            oldItem.isSlideable == isSlideable &&
            oldItem.isChecked == isChecked &&
            oldItem.text == text &&
            oldItem.iconRes == iconRes &&
            oldItem.iconColorRes == iconColorRes &&
            oldItem.isEmbeddedInCard == isEmbeddedInCard &&
            oldItem.type == type &&
            oldItem.description.toString() == description.toString() &&
            oldItem.textSizeInSp == textSizeInSp &&
            oldItem.strokeColor == strokeColor &&
            oldItem.strokeWidth == strokeWidth &&
            oldItem.hasBottomDivider == hasBottomDivider &&
            oldItem.bottomDividerPaddingStart == bottomDividerPaddingStart &&
            oldItem.showTopDivider == showTopDivider &&
            oldItem.bottomDividerPaddingEnd == bottomDividerPaddingEnd &&
            oldItem.backgroundColor == backgroundColor &&
            !forceUpdate
}
