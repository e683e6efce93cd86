package com.lordeza.pioneer.summary.criticalpower

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.google.android.flexbox.FlexboxLayout
import com.lordeza.chart.line.LordezaLineChart
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView
import com.lordeza.pioneer.insights.power.DatasetLabel
import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

data class CriticalHistoryItem(
    val context: Context,
    val cpHistoryPoints: List<CriticalPowerHistoricalPoint>? = null,
    val numPreviousMonthsDisplayed: Long = 12L,
    val cp: Float,
    val weight: Float,
    val historyItemTitle: CharSequence,
    val datasetLabels: List<DatasetLabel>? = null,
    val onHistoryFilterClicked: (() -> Unit)? = null,
) : DefaultAdapterItem(R.layout.item_critical_history) {

    /**
     * Set in setupWith; setupChart and drawCPGraph throw UninitializedPropertyAccessException if
     * called before it.
     */
    private lateinit var itemView: View

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Title, dataset labels and the filter callback are not compared, so items differing only
        // in those count as unchanged.
        return oldItem is CriticalHistoryItem &&
                oldItem.numPreviousMonthsDisplayed == numPreviousMonthsDisplayed &&
                oldItem.cpHistoryPoints == cpHistoryPoints &&
                oldItem.cp == cp &&
                oldItem.weight == weight
    }

    /**
     * Any two CriticalHistoryItems count as the same item, whatever their data.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is CriticalHistoryItem
    }

    override fun setupWith(itemView: View) {
        this.itemView = itemView
        itemView.findViewById<HorizontalTitleDescriptionView>(R.id.chartTitle)?.apply {
            endIcon = DrawUtil.getDrawable(R.drawable.ic_edit_graph)
            titleString = historyItemTitle
            setOnEndIconClickedListener(onHistoryFilterClicked)
        }
        itemView.findViewById<FlexboxLayout>(R.id.labels)?.apply {
            // Clears labels from an earlier bind so repeated setupWith calls don't duplicate them.
            removeAllViews()
            datasetLabels.orEmpty().forEach {
                addView(getLabelViewFor(it))
            }
        }
        setupChart()
        // Null history is drawn as an empty list.
        drawCPGraph(cpHistoryPoints.orEmpty())
    }

    private fun setupChart() {
        with(itemView.findViewById<LordezaLineChart>(R.id.graphView)) {
            setupCpHistoryChartNewDesign(this, numPreviousMonthsDisplayed)
        }
    }

    private fun drawCPGraph(cpHistoryPoints: List<CriticalPowerHistoricalPoint>) {
        setupCPChartWithDataForNewDesign(
            lineChart = itemView.findViewById(R.id.graphView),
            sortedList = cpHistoryPoints,
            numPreviousMonthsDisplayed = numPreviousMonthsDisplayed,
            cp = cp,
            weight = weight,
        )
    }

    private fun getLabelViewFor(label: DatasetLabel): View {
        with(AppCompatTextView(context)) {
            val margin = App.instance.resources.getDimensionPixelSize(R.dimen.margin_half)
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_label,0,0,0)
            compoundDrawablePadding = margin
            setTextColor(ColorUtil.getColor(R.color.colorText))
            // The dimension is already in pixels, so the size is set in PX to avoid scaling it
            // twice.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                App.instance.resources.getDimensionPixelSize(R.dimen.text_caption2).toFloat()
            )
            setPadding(DrawUtil.marginHalf, 0, 0, DrawUtil.marginNormal)
            text = label.title
            // Only the circle icon takes the label's color; the text keeps colorText.
            TextViewCompat.setCompoundDrawableTintList(
                this,
                ColorStateList.valueOf(ColorUtil.getColor(label.colorRes))
            )
            return this
        }
    }
}
