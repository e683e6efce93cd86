/*
 * Binds one summary metric to a card row in a reusable adapter. setupWith fills the icon, the name
 * and the "value unit" text, picks the card background and icon tint from the highlight flags, and
 * wires the click callback. The diff checks decide when a row is rebound.
 */
package com.lordeza.pioneer.summary.summary_chart

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.util.ColorUtil

data class SummaryMetricItem(
    val metric: SummaryMetric,
    val value: String,
    val unit: String,
    val isHighlighted: Boolean,
    val colorIcon: Boolean = isHighlighted,
    val cardStrokeColor: Int? = null,
    val cardBaseBackgroundColor: Int = ColorUtil.getColor(R.color.colorBackgroundSecondary),
    val onClick: () -> Unit
) : DefaultAdapterItem(R.layout.item_summary_metric_detail) {

    /**
     * Tint for the icon when colorIcon is false.
     */
    private var iconColor = ColorUtil.getColor(R.color.colorWhite)

    override fun setupWith(itemView: View) {
        itemView.findViewById<AppCompatImageView>(R.id.itemIcon)?.let {
            it.visible()
            it.setImageResource(metric.iconRes)
        }
        itemView.findViewById<AppCompatTextView>(R.id.metricNameLabel)?.setText(metric.stringRes)
        itemView.findViewById<AppCompatTextView>(R.id.metricValueLabel)?.text = "$value $unit"


        var cardBackgroundColor = cardBaseBackgroundColor
        // Highlighting replaces the base background with the metric colour at 0.1 alpha, so
        // cardBaseBackgroundColor only shows on rows that are not highlighted.
        if (isHighlighted) cardBackgroundColor = ColorUtil.getColorWithAlphaFromRes(metric.colorRes, 0.1)
        // colorIcon defaults to isHighlighted, but it can be set separately to tint a row's icon
        // without highlighting it.
        val tintColor = if (colorIcon) ColorUtil.getColor(metric.colorRes) else iconColor


        (itemView.findViewById<MaterialCardView>(R.id.cardView))?.let {
            it.setCardBackgroundColor(cardBackgroundColor)
            // A null stroke becomes transparent, which clears any stroke left on a recycled view.
            it.strokeColor = cardStrokeColor ?: Color.TRANSPARENT
        }
        itemView.findViewById<AppCompatImageView>(R.id.itemIcon)?.let {
            it.imageTintList = ColorStateList.valueOf(tintColor)
        }

        itemView.setOnClickListener { onClick() }

    }


    /**
     * Any SummaryMetricItem counts as the same item, whatever its metric.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is SummaryMetricItem
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Every field except onClick is compared.
        return (oldItem is SummaryMetricItem) && (
                oldItem.metric == metric &&
                        oldItem.value == this.value &&
                        oldItem.cardStrokeColor == this.cardStrokeColor &&
                        oldItem.cardBaseBackgroundColor == this.cardBaseBackgroundColor &&
                        oldItem.colorIcon == this.colorIcon &&
                        oldItem.unit == this.unit &&
                        oldItem.isHighlighted == this.isHighlighted)

    }


}
