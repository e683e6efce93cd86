/*
 * Puts one insight's own view inside a card as a list adapter item. The title header is shown only
 * when a title is given. Items match by insight type alone. Contents match when the insight
 * reports equal contents and the title text is equal.
 */
package com.lordeza.pioneer.analysis.alldata

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.util.DrawUtil

data class AnalysisInsights(
    val analysisInsightType: AnalysisInsightType,
    val insight: InsightsTypeAble,
    val context: Context,
    val title: CharSequence? = null
) : DefaultAdapterItem(R.layout.item_insight_embedded_in_card) {

    override fun setupWith(itemView: View) {
        itemView.findViewById<HorizontalTitleDescriptionView>(R.id.insightTitleDescriptionIcon)?.apply {

            // A null title hides the header and falls back to an empty string.
            visibleIf(this@AnalysisInsights.title != null)
            titleString = this@AnalysisInsights.title?:""
            textString = ""
            // The header gets a quarter-margin top padding and no bottom padding, and so do its
            // inner views.
            setPadding(this.paddingLeft,DrawUtil.getMarginQuarter(),this.paddingRight,0)
            findViewById<View>(R.id.mainContainer)?.apply { setPadding(this.paddingLeft, this.paddingTop,this.paddingRight,0) }
            findViewById<View>(R.id.horizontalViewTitle)?.apply { setPadding(this.paddingLeft, this.paddingTop,this.paddingRight,0) }
        }
        itemView.findViewById<View>(R.id.dividerItem)?.gone()
        val materialCard = itemView.findViewById<MaterialCardView>(R.id.materialCard)

        // The card's top margin is set to zero, and reassigning layoutParams applies the change.
        val cardParams = materialCard?.layoutParams as ViewGroup.MarginLayoutParams
        cardParams.topMargin = 0
        materialCard?.layoutParams = cardParams

        // A null view embeds nothing, so the container keeps whatever it held before.
        val viewToEmbed: View? = insight.setpuView(LayoutInflater.from(context))

        viewToEmbed?.let { contentView ->

            val containerNameRes = R.id.insightsContent

            val container: LinearLayoutCompat? = itemView.findViewById(containerNameRes)

            // Clearing first stops a recycled view from showing an earlier insight next to the new
            // one.
            container?.removeAllViews()
            container?.addView(contentView)
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Two items of the same type count as the same item, whatever insight each holds.
        return oldItem is AnalysisInsights && analysisInsightType == oldItem.analysisInsightType
    }


    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {

        // Titles are compared as plain strings, so styling spans alone never make contents differ.
        return oldItem is AnalysisInsights && insight.areContentsTheSame(oldItem.insight) && title?.toString() == oldItem.title?.toString()
    }
}
