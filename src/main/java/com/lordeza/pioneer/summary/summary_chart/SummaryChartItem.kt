/*
 * Renders one summary set as a bar-chart list row with an optional title, filter icon, value
 * markers and an empty-state image and text. setupWith stores the row view first, because every
 * private helper reads itemView through the lateinit field. It then configures the chart and
 * builds one bar per entry of summarySet.summaryMetrics. Next it styles both axes, clears any
 * selection and refreshes the chart. The list adapter calls areItemsTheSame and areContentsTheSame
 * to decide whether an existing row needs binding again.
 */
package com.lordeza.pioneer.summary.summary_chart

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.view.View
import com.github.mikephil.charting.components.YAxis.AxisDependency
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.bar.LordezaBarDataSet
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.pxToDp
import com.lordeza.pioneer.extensions.setYAxisMinMaxFormatter
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.insights.TitleDescIconItemMarker
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.model.summary.SummaryRange
import com.lordeza.pioneer.model.summary.SummarySet
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import kotlinx.android.synthetic.main.item_summary_chart.view.*
import org.threeten.bp.LocalDate

/**
 * Because this is a data class, generated equals also compares context and the two lambdas by
 * equality, while the adapter callbacks below use their own rules.
 */
data class SummaryChartItem(val chartValueSelectedListener: OnChartValueSelectedListener? = null,
                            val summarySet: SummarySet,
                            val chosenSummaryRange: SummaryRange,
                            val chosenSummaryMetric: SummaryMetric,
                            val context: Context,
                            val titleString: String? = null,
                            val showMarkers: Boolean = false,
                            val verticalBarsSpaceNeeded: Int? = null,
                            val endDate: LocalDate = LocalDate.now(),
                            val startDate: LocalDate? = null,
                            val onFilterFragmentClicked: (() -> Unit)? = null) :
        DefaultAdapterItem(R.layout.item_summary_chart) {

    /**
     * Passed as the label count to setYAxisMinMaxFormatter for the left axis.
     */
    private val LABEL_COUNT = 6

    /**
     * Assigned at the start of setupWith; calling a private helper before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemView: View

    override fun setupWith(itemView: View) {
        this.itemView = itemView
        val chart = itemView.summaryChart
        chart.baseSetup(AxisDependency.LEFT)

        chart.setDrawValueAboveBar(false)
        chart.axisLeft.isGranularityEnabled = true

        chart.setOnChartValueSelectedListener(chartValueSelectedListener)

        if (showMarkers) {
            val mv = TitleDescIconItemMarker(context)
            mv.setChartView(chart)
            chart.marker = mv
        } else {
            chart.marker = null
        }

        // updateAxiss calls this again with chosenSummaryRange, so the formatter, typefaces and
        // sizes from this DAY call are replaced; only labelCount is the same both times.
        setupXaxisTextFormats(summaryRange = SummaryRange.DAY)
        updateSummaryChartWithEntries(showMarkers)
        updateAxiss()

        // Together with highlightValues(null) below, this leaves both the listener and the chart
        // with no selected bar after each bind.
        chartValueSelectedListener?.onNothingSelected()

        itemView.titleString?.text = titleString
        // The title row shows when there is a title or a filter callback, so a filter icon can
        // appear without a title.
        itemView.titleWithSelector?.visibleIf(onFilterFragmentClicked != null || titleString != null)
        itemView.filterIcon?.run {
            setLordezaOnClickListener(onFilterFragmentClicked)
            visibleIf(onFilterFragmentClicked != null)
        }

        // The data is notified before the chart so the chart recomputes from the new entries;
        // invalidate then redraws.
        chart.data.notifyDataChanged()
        chart.notifyDataSetChanged()
        chart.highlightValues(null)
        chart.invalidate()
    }

    /**
     * Any two SummaryChartItems count as the same row, so a change in content rebinds the row
     * instead of replacing it.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is SummaryChartItem
    }

    /**
     * Listeners are compared only by whether they are null, so a new lambda alone does not trigger
     * a rebind and the view keeps the listener from the last bind.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is SummaryChartItem &&
                oldItem.chosenSummaryRange == chosenSummaryRange &&
                oldItem.chosenSummaryMetric == chosenSummaryMetric &&
                oldItem.showMarkers == showMarkers &&
                oldItem.context == context &&
                oldItem.titleString == titleString &&
                oldItem.startDate == startDate &&
                oldItem.endDate == endDate &&
                oldItem.verticalBarsSpaceNeeded == verticalBarsSpaceNeeded &&
                (oldItem.chartValueSelectedListener == null) == (chartValueSelectedListener == null) &&
                (oldItem.onFilterFragmentClicked == null) == (onFilterFragmentClicked == null) &&
                oldItem.summarySet == summarySet
    }

    private fun setupXaxisTextFormats(summaryRange: SummaryRange) {
        val xAxis = itemView.summaryChart.xAxis
        // A set verticalBarsSpaceNeeded overrides the range's itemsNeeded; for example, 20 gives
        // 20 labels whatever the range.
        xAxis.labelCount = verticalBarsSpaceNeeded ?: chosenSummaryRange.itemsNeeded
        xAxis.valueFormatter = summaryRange.getCorrectDateValueFormatter(endDate, verticalBarsSpaceNeeded, startDate)

        // Other axis types keep only the label count and formatter set above.
        if (xAxis is LordezaChartXAxis) {
            xAxis.let {
                // With titleSubtitleFormat the first line is medium 14 and the second regular 12;
                // otherwise the first is regular 12 and the second medium 14.
                val mainTypeface = if (summaryRange.titleSubtitleFormat) DrawUtil.trimMedium
                else DrawUtil.trimRegular
                val subTypeface = if (summaryRange.titleSubtitleFormat) DrawUtil.trimRegular
                else DrawUtil.trimMedium
                // Many bars leave less room per label, so both lines shrink by 2
                val needsSmallFont = (verticalBarsSpaceNeeded ?: 0) > 12

                xAxis.isTwoLineTextAxis = true
                xAxis.secondLineTextColor = ColorUtil.getColor(R.color.colorTextSecondary)
                xAxis.secondLineTypeface = subTypeface
                // Example: with titleSubtitleFormat and 13 bars the second line is 12 - 2 = 10;
                // without it, the second line is 14 - 2 = 12.
                val secondLineSize = if (summaryRange.titleSubtitleFormat) 12f else 14f
                xAxis.secondLineTextSize = if (needsSmallFont) secondLineSize - 2 else secondLineSize
                xAxis.setTypeface(mainTypeface)
                val mainSize = if (summaryRange.titleSubtitleFormat) 14f else 12f
                xAxis.setTextSize(if (needsSmallFont) mainSize - 2 else mainSize)
            }
        }
    }

    /**
     * The y-axis title is set only on a LordezaChartYAxis, and the x-axis formats are then
     * reapplied with the chosen range.
     */
    private fun updateAxiss() {
        val axis = itemView.summaryChart.axisLeft
        if (axis is LordezaChartYAxis)
            axis.axisTitle = chosenSummaryMetric.getYAxisTitle(context)

        setupXaxisTextFormats(chosenSummaryRange)
    }

    private fun updateSummaryChartWithEntries(showMarkers: Boolean = false) {

        // Each bar's x is its index in summaryMetrics and its y is the metric value times this
        // factor; for example, 0.25 with a factor of 100 gives 25.
        val multFactor = chosenSummaryMetric.getMultiplyingFactor()
        val entries = summarySet.summaryMetrics.mapIndexed { index, summaryMetric ->
            BarEntry(index.toFloat(), summaryMetric.getValueBySummaryMetric(chosenSummaryMetric).toFloat() * multFactor, when {
                !showMarkers -> summaryMetric
                else -> {
                    val value = summaryMetric.getSummaryMetricValue(chosenSummaryMetric, context)
                    val unit = summaryMetric.getSummaryMetricUnit(chosenSummaryMetric, context)

                    when {
                        value.isBlank() || value == context.getString(R.string.sign_endash) -> null
                        else -> {
                            // For value 12 and unit u the text is "12 u", and the " u" suffix is
                            // passed to DrawUtil with the secondary text color and the footnote
                            // dimension.
                            val string = value.plus(" ").plus(unit)
                            arrayListOf(TitleDescIconItem(title = chosenSummaryMetric.getDisplayName(context), description = DrawUtil.changeTextSize(DrawUtil.colorText(SpannableString(string), " $unit", ColorUtil.getColor(R.color.textColorSecondary)), " $unit", DrawUtil.getDimenPixelSize(R.dimen.text_footnote))))
                        }
                    }
                }
            })
        }

        // This is also true for an empty list, since all returns true on no elements; the chart
        // still receives the empty data set below.
        val noData = entries.all { it.y == 0f }

        itemView.noRunsWithoutTextImageView.visibleIf(noData)

        itemView.emptyTextView.apply {
            visibleIf(noData)
            // LBSS gets its own empty-state text and image; every other metric uses the generic
            // no-data ones.
            text = this@SummaryChartItem.context.getString(if (chosenSummaryMetric == SummaryMetric.LBSS) R.string.description_lower_body_stress_requirements else R.string.title_no_data)
        }

        itemView.noRunsWithoutTextImageView.setImageDrawable(DrawUtil.getDrawable(if (chosenSummaryMetric == SummaryMetric.LBSS) R.drawable.ic_no_runs_with_lower_body_stress else R.drawable.ic_no_runs_without_text))

        val dataSet = LordezaBarDataSet(entries, "")
        dataSet.setDrawIcons(false)
        dataSet.setDrawValues(false)
        // Highlighting stays enabled even without markers, so tapping a bar still reaches the
        // selection listener; only the line style differs.
        if (showMarkers) {
            dataSet.setHighLightLineColor(Color.WHITE)
            dataSet.highlightLineWidth = 1f.pxToDp()
            dataSet.dashPathEffectHighlight = DrawUtil.getDashPathEffect()
        }
        dataSet.isHighlightEnabled = true
        dataSet.setAxisDependency(AxisDependency.LEFT)
        dataSet.color = chosenSummaryMetric.getColor()

        val dataSets = arrayListOf<IBarDataSet>(dataSet)
        val data = BarData(dataSets)
        data.setValueTextSize(11f)
        // Bars sit one x unit apart, so 0.6 leaves 0.4 of each slot empty for DAY and 0.7 leaves
        // 0.3 for other ranges.
        data.barWidth = when {
            chosenSummaryRange == SummaryRange.DAY -> 0.6f
            else -> 0.7f
        }

        itemView.summaryChart?.data = data

        // The minimum is 0, and the metric's emptyDataMax is passed as the maximum only when yMax
        // is not positive, as with all-zero data.
        itemView.summaryChart?.setYAxisMinMaxFormatter(0f,
                when (data.yMax > 0f) {
                    true -> null
                    false -> chosenSummaryMetric.emptyDataMax
                },
                chosenSummaryMetric.valueFormatter,
                LABEL_COUNT)
    }
}
