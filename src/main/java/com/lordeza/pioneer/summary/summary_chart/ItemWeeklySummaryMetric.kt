/*
 * Binds one weekly summary metric card. The metric supplies the icon, its tint color and the name
 * string, while the caller supplies textToShow, the card colors and an optional click callback.
 * The list diff treats every instance as the same item and redraws when the metric, the text or
 * either color differs.
 */
package com.lordeza.pioneer.summary.summary_chart

import android.content.res.ColorStateList
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.util.ColorUtil

class ItemWeeklySummaryMetric(
    val metric: SummaryMetric,
    val textToShow: CharSequence,
    val cardStrokeColor: Int? = ColorUtil.getColor(R.color.colorStrokeMaterialCard),
    val cardBaseBackgroundColor: Int = 0,
    val onClicked: (() -> Unit)? = null
) : DefaultAdapterItem(layoutRes = R.layout.item_weekly_summary_metric) {

    override fun setupWith(itemView: View): Unit = with(itemView) {
        itemView.setLordezaOnClickListener(onClicked)

        // The metric's color resource is resolved once and used only to tint the icon.
        val metricFinalColor = ColorUtil.getColor(metric.colorRes)

        findViewById<AppCompatImageView>(R.id.itemIcon)?.apply {
            visible()
            setImageResource(metric.iconRes)
            imageTintList = ColorStateList.valueOf(metricFinalColor)
        }

        findViewById<AppCompatTextView>(R.id.metricNameLabel)?.setText(metric.stringRes)

        findViewById<AppCompatTextView>(R.id.metricValueLabel)?.text = textToShow

        findViewById<MaterialCardView>(R.id.cardView)?.apply {
            setCardBackgroundColor(cardBaseBackgroundColor)
            // A null stroke color falls back to 0, and the background stays 0 unless the caller
            // passes a color.
            strokeColor = cardStrokeColor ?: 0
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is ItemWeeklySummaryMetric

    /**
     * onClicked is left out of this check, so a new callback alone doesn't count as changed
     * content.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is ItemWeeklySummaryMetric &&
            oldItem.metric == metric &&
            oldItem.textToShow == textToShow &&
            oldItem.cardStrokeColor == cardStrokeColor &&
            oldItem.cardBaseBackgroundColor == cardBaseBackgroundColor
}
