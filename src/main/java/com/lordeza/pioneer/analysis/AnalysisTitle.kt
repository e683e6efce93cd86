/*
 * Describes a section heading row for one AnalysisInsightType. setupWith fills the shared
 * title/description layout with that type's title string, then enlarges and spaces it. The two
 * comparison methods identify a heading by its insight type alone.
 */
package com.lordeza.pioneer.analysis

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.util.Util
import kotlinx.android.synthetic.main.view_horizontal_title_description.view.*

data class AnalysisTitle(
        val analysisInsightType: AnalysisInsightType,
        override val layoutRes: Int = R.layout.view_horizontal_title_description
): DefaultAdapterItem(layoutRes) {
    override fun setupWith(itemView: View) {
        itemView.horizontalViewTitle.setText(analysisInsightType.titleStringRes)
        itemView.horizontalViewTitle.visible()
        // Blanks the description so only the title text shows; its padding is still set below and
        // adds vertical space.
        itemView.horizontalViewDescription.setText("")

        // The dimension comes back in pixels, so the size is applied with the px unit rather than
        // sp.
        itemView.horizontalViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.instance.resources?.getDimensionPixelSize(R.dimen.text_headline)!!.toFloat())

        val padding = App.instance.resources?.getDimensionPixelSize(R.dimen.margin_half)!!
        itemView.horizontalViewDescription.setPadding(itemView.horizontalViewDescription.paddingLeft, padding,
                itemView.horizontalViewDescription.paddingRight, padding)

        (itemView.mainContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = App.instance.resources?.getDimensionPixelSize(R.dimen.margin_normal)!!
            bottomMargin = Util.dpToPixel(6)
            // Assigning the modified params back makes the view pick up the new margins.
            itemView.mainContainer.layoutParams = this
        }
    }

    override fun areItemsTheSame(otherItem: DefaultAdapterItem): Boolean {
        return otherItem is AnalysisTitle && otherItem.analysisInsightType == analysisInsightType
    }

    override fun areContentsTheSame(otherItem: DefaultAdapterItem): Boolean {
        // Returns true for any item, so a heading matched by insight type is never reported as
        // having changed content.
        return true
    }
}
