/*
 * Binds a rounded button row in an adapter list: setupWith turns the item's optional dimension
 * resource ids into pixels, applies them to the card margins and the text size, and sets an
 * optional right-hand drawable. Taps on the text call onButtonClicked. Any RoundButtonItem counts
 * as the same item as any other.
 */
package com.lordeza.pioneer.items

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

data class RoundButtonItem(
        val index: Int,
        val text: String? = null,
        val textSize: Int? = null,
        val marginTop: Int? = null,
        val marginBottom: Int? = null,
        val marginHorizontal: Int? = null,
        val rightDrawableRes: Int? = null,
        val onButtonClicked: () -> Unit
) : DefaultAdapterItem(R.layout.item_round_button), View.OnClickListener {

    override fun setupWith(itemView: View) {
        val textView = itemView.findViewById<AppCompatTextView>(R.id.roundedButtonTextView)
        textView.text = text
        // marginTop and marginBottom hold dimension resource ids, not pixels; when either is null
        // it falls back to R.dimen.margin_half.
        val topMarginPx = App.instance.resources.getDimensionPixelSize((marginTop) ?: R.dimen.margin_half)
        val bottomMarginPx = App.instance.resources.getDimensionPixelSize((marginBottom) ?: R.dimen.margin_half)
        val card = itemView.findViewById<MaterialCardView>(R.id.roundedButtonCard)
        val params = card.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = topMarginPx
        params.bottomMargin = bottomMarginPx
        // marginHorizontal is a dimension resource id too; when null the layout's side margins stay.
        marginHorizontal?.let {
            val horizontalMarginPx = App.instance.resources.getDimensionPixelSize(it)
            params.marginStart = horizontalMarginPx
            params.marginEnd = horizontalMarginPx
        }
        // Reassigning layoutParams makes the card pick up the changed margins.
        card.layoutParams = params
        // A resource id of 0 means no drawable, so a null rightDrawableRes also clears a right
        // icon left over from an earlier binding of the same view.
        textView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawableRes ?: 0, 0)
        // The id is resolved to a pixel size and applied with COMPLEX_UNIT_PX, so it is not scaled
        // a second time; a null value uses R.dimen.text_headline.
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                App.instance.resources.getDimensionPixelSize(textSize ?: R.dimen.text_headline).toFloat())
        textView?.setOnClickListener { onButtonClicked.invoke() }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is RoundButtonItem

    /**
     * Only text and rightDrawableRes are compared, so a change to the margins, the text size or
     * the callback on its own leaves the contents equal.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is RoundButtonItem && oldItem.text == text && oldItem.rightDrawableRes == rightDrawableRes

    override fun onClick(v: View?) {
        v?.findViewById<View>(R.id.roundedButtonTextView)?.let { it.performClick() }
    }

}
