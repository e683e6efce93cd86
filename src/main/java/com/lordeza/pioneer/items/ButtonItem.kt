/*
 * Binds one clickable text button into a recycler row: setupWith fills the text, card margins and
 * text size from resources and routes taps to the given callback, while the diff methods decide
 * when a recycled row is rebound.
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

/**
 * The size and margin parameters are dimension resource ids, not pixel values, and each null falls
 * back to a default dimension resource.
 */
data class ButtonItem(
    val text: String,
    val textSize: Int? = null,
    val marginTop: Int? = null,
    val marginBottom: Int? = null,
    val marginHorizontal: Int? = null,
    val onButtonClicked: () -> Unit
) : DefaultAdapterItem(R.layout.item_recycler_button),View.OnClickListener {

    override fun setupWith(itemView: View) {
        val textView = itemView.findViewById<AppCompatTextView>(R.id.buttonTextView)
        textView?.text = text

        val resource = App.getInstance().resources

        val topMargin = resource.getDimensionPixelSize(marginTop ?: R.dimen.margin_normal)
        val bottomMargin = resource.getDimensionPixelSize(marginBottom ?: R.dimen.margin_normal)
        val horizontalMargin = resource.getDimensionPixelSize(marginHorizontal ?: R.dimen.margin_quarter)

        val materialCard= itemView.findViewById<MaterialCardView>(R.id.materialCard)
        val params = materialCard?.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = topMargin
        params.bottomMargin = bottomMargin
        params.marginStart = horizontalMargin
        params.marginEnd  = horizontalMargin
        materialCard?.layoutParams = params

        // Pixel units are used because getDimensionPixelSize has already converted the dimension
        // for the screen density.
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resource.getDimensionPixelSize(textSize ?: R.dimen.text_headline).toFloat())
        textView?.setOnClickListener { onButtonClicked.invoke() }

    }

    /**
     * Any two ButtonItems count as the same row, whatever their fields hold.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
            return oldItem is ButtonItem
        }

    /**
     * Only the text is compared, so a change to margins, text size or callback alone does not mark
     * the row as changed.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if(oldItem is ButtonItem && oldItem.text == text)
        return true
        return false
    }

    /**
     * Forwards a click on the row view to its buttonTextView, which runs the callback attached in
     * setupWith.
     */
    override fun onClick(v: View?) {
        v?.findViewById<View>(R.id.buttonTextView)?.performClick()
    }
}
