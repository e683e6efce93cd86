/*
 * Binds one chart card in a list: setupWith fills the title, the description, a row of metric
 * icons and a set of colored dataset labels, then sets up the bar chart's axes, offsets,
 * formatters and marker, and redraws it. The selected metric picks the y-axis formatter and step
 * size. showYAxis switches between y-axis labels with blank x labels, and x labels from the
 * RunningStressChartFormatter with no y axis. areItemsTheSame and areContentsTheSame let the
 * adapter decide when to rebind. The companion functions format a column total and build a title
 * whose unit suffix has its own color and size.
 */
package com.lordeza.pioneer.training_plans.chart

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableString
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter
import com.google.android.flexbox.FlexboxLayout
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.bar.LordezaBarChart
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.currentplan.DistanceFormatter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.chart.formatter.EmptyFormatter
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.getSecondsToHourMinuteFormat
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.insights.trends.InconAdapterItem
import com.lordeza.pioneer.insights.trends.SpreadOutIconsContainer
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.summary.summary_chart.HourMinuteFormatter
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util

import java.text.NumberFormat

/**
 *
 * Adapter item for the running stress chart.
 * It shows the selected metric and displays the training plan phases (if available).
 *
 */
class RunningStressChartItem(val title: CharSequence,
                                  val barData: BarData,
                                  val runningStressChartFormatter: RunningStressChartFormatter?,
                                  val current: BarData? = null,
                                  val description: CharSequence? = null,
                                  val listMetrics: List<ActivityMetric>,
                                  val selectedMetric: ActivityMetric,
                                  val groupedPhases: FloatArray? = null,
                                  val currentPhase: Int? = null,
                                  val selectedOption: Int? = null,
                                  val showYAxis: Boolean = false,
                                  val showOnlyEstimatedMarker: Boolean = false,
                                  val datasetLabels: List<LabelWithColor>? = null,
                                  val comparingArray: List<Float>? = null,
                                  val onMetricClicked: ((Any) -> Unit)? = null) : DefaultAdapterItem(R.layout.item_running_stress_chart) {

    /**
     * Runs on every bind of a possibly reused view, so each setting is written again rather than
     * assumed to be at its default.
     */
    override fun setupWith(itemView: View) {
        itemView.findViewById<AppCompatTextView>(R.id.title)?.text = title
        val descriptionView = itemView.findViewById<AppCompatTextView>(R.id.chartDescription)
        descriptionView?.text = description
        // A null description makes isBlank() yield null, which is not false, so the view is hidden
        // both for null and for blank text.
        descriptionView?.visibleIf(description?.isBlank() == false)

        val metricsView = itemView.findViewById<SpreadOutIconsContainer>(R.id.chartDataType)
        // Each metric becomes a 40dp icon item; it is marked selected only when it equals
        // selectedMetric, and the metric itself is passed as the item's payload.
        metricsView?.updateWithItems(listMetrics.map {
            InconAdapterItem(
                it.iconRes,
                it.color,
                it == selectedMetric,
                it,
                Util.dpToPixel(40)
            )
        })
        metricsView?.clickListener = onMetricClicked

        val labelsView = itemView.findViewById<FlexboxLayout>(R.id.labels)
        // Old labels are cleared first; without this a reused view would keep the previous
        // binding's labels and gain duplicates.
        labelsView?.removeAllViews()
        labelsView?.visibleIf(!datasetLabels.isNullOrEmpty())
        datasetLabels?.forEach { item ->
            labelsView?.addView(getLabelViewFor(item))
        }

        // Unlike the other lookups this one has no safe call, so the layout must contain barChart
        // or the chart calls below fail.
        val chart = itemView.findViewById<LordezaBarChart>(R.id.barChart)
        chart.xAxis.apply {
            // Phase lines and the selected phase are only applied when the chart uses
            // LordezaChartXAxis.
            if (this is LordezaChartXAxis) {
                groupedLabelLines = groupedPhases
                groupedLabelUnselectedColor = ColorUtil.getColor(R.color.colorTextTertiary)
                groupedLabelSelectedColor = ColorUtil.getColor(R.color.colorText)
                groupedLabelSelected = currentPhase
                groupedLabelTextTypeface = DrawUtil.trimRegular
                // The x axis is turned off when the y axis is shown; outside this branch isEnabled
                // is left as it was.
                isEnabled = !showYAxis
            }
        }

        chart.data = barData
        chart.baseSetup(YAxis.AxisDependency.LEFT)


        chart.extraTopOffset = 0f
        chart.setDrawValueAboveBar(false)
        // The position only matters when showYAxis is true, because the left axis is disabled
        // otherwise.
        chart.axisLeft.position = if (showYAxis) YAxis.YAxisLabelPosition.OUTSIDE_CHART else YAxis.YAxisLabelPosition.INSIDE_CHART
        chart.axisLeft.spaceBottom = 0f
        chart.axisLeft.spaceTop = 0f
        chart.axisLeft.xOffset = if (showYAxis) 8f else 0f
        chart.axisLeft.yOffset = 0f
        // Asks for four y labels; the granularity set below can make the chart show fewer.
        chart.axisLeft.labelCount = 4

        // INTENSITY_ZONES and any other metric get null here and fall back to
        // DefaultAxisValueFormatter(1), which shows one decimal digit.
        val yValueFormatter = when (selectedMetric) {
            ActivityMetric.DISTANCE -> DistanceFormatter()
            ActivityMetric.DURATION -> HourMinuteFormatter(false)
            ActivityMetric.STRESS -> SummaryMetric.STRESS.valueFormatter
            else -> null
        }
        // Distance values are in meters, so the y step is one kilometer (1000f) in metric units,
        // or one mile converted to meters otherwise. Durations are in seconds, as in
        // getCorrectFormatForChartCol, so 60f gives whole-minute steps.
        val granularity = when (selectedMetric) {
            ActivityMetric.DISTANCE -> {
                if (MeasurementUnit.globalVarUnit == MeasurementUnit.UNIT_METRIC) {
                    1000f
                } else {
                    Util.milesToMeters(1.0).toFloat()
                }
            }
            ActivityMetric.DURATION -> 60f
            ActivityMetric.STRESS -> 1f
            ActivityMetric.INTENSITY_ZONES -> 1f
            else -> null
        }
        chart.axisLeft.valueFormatter = yValueFormatter ?: DefaultAxisValueFormatter(1)
        // Extra bottom room is added only when the y axis is shown and there is at least one
        // phase; for example three phases with showYAxis gives 30f, while null phases or a hidden
        // y axis give 0f.
        val bottomVal = if (showYAxis && (groupedPhases?.isNotEmpty() == true)) 30f else 0f
        chart.setExtraOffsets(0f, 0f, 0f, bottomVal)
        chart.axisRight.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        chart.axisRight.yOffset = 0f
        chart.axisRight.xOffset = 0f
        chart.axisRight.spaceBottom = 0f
        chart.axisRight.spaceTop = 0f
        // Combined with the x axis setting above, exactly one of the two axes shows labels when
        // the x axis is a LordezaChartXAxis.
        chart.axisLeft.isEnabled = showYAxis
        // Metrics with no granularity above use a step of 1.
        chart.axisLeft.granularity = granularity ?: 1f

        chart.setDrawValueAboveBar(false)
        chart.setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        chart.setDragEnabledOnlyAfterLongTap(true)
        // One x label per formatter entry, or zero when there is no formatter.
        chart.xAxis.setLabelCount(runningStressChartFormatter?.formatterVals?.size ?: 0)
        // With the y axis shown the x labels are blanked; otherwise the formatter maps each x
        // value to its text, or to an empty string when the map has no entry.
        chart.xAxis.valueFormatter = if (showYAxis) EmptyFormatter() else runningStressChartFormatter
        chart.xAxis.yOffset = Util.dpToPixel(2).toFloat()

        // A new marker is made on each bind and tied to this chart before being set on it.
        val marker = TrainingPlanChartMarker(itemView.context, showOnlyEstimatedMarker)
        marker.setChartView(chart)
        chart.marker = marker
        // Clears any highlight kept by a reused chart so no marker from the earlier data stays
        // visible.
        chart.highlightValues(null)
        // The chart is told the data changed and then redrawn so the new data and axis settings
        // show.
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Any two instances count as the same item, so a list is expected to hold one such row.
        return oldItem is RunningStressChartItem
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if (oldItem is RunningStressChartItem) {
            // Bar values themselves are not compared, only the counts of data sets and entries,
            // together with comparingArray and the display fields. Titles and descriptions are
            // compared as plain strings, so span changes are ignored. contentEquals treats two
            // null phase arrays as equal. datasetLabels, listMetrics and the formatter are not
            // part of the check.
            return oldItem.barData.dataSetCount == this.barData.dataSetCount &&
                    oldItem.barData.entryCount == this.barData.entryCount &&
                    oldItem.comparingArray == this.comparingArray &&
                    oldItem.title.toString() == this.title.toString() &&
                    oldItem.description?.toString() == this.description?.toString() &&
                    oldItem.selectedMetric == this.selectedMetric &&
                    oldItem.currentPhase == this.currentPhase &&
                    oldItem.showYAxis == this.showYAxis &&
                    oldItem.showOnlyEstimatedMarker == this.showOnlyEstimatedMarker &&
                    oldItem.selectedOption == this.selectedOption &&
                    (oldItem.groupedPhases contentEquals this.groupedPhases)
        }
        return false
    }

    /**
     *
     * Creates a view containing the required text settings for a LabelWithColor item.
     *
     */
    private fun getLabelViewFor(label: LabelWithColor): View {
        // The margin_half dimension is used as the gap between the square drawable and the text.
        val dp8 = App.instance.resources.getDimensionPixelSize(R.dimen.margin_half)
        val text = AppCompatTextView(App.instance).apply {
            // The rounded square drawable sits to the left of the text and takes the label's color
            // through the tint set below.
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_square_rounded_edges, 0, 0, 0)
            compoundDrawablePadding = dp8
            setTextColor(ColorUtil.getColor(R.color.colorTextSecondary))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, App.instance.resources.getDimensionPixelSize(R.dimen.text_caption2).toFloat())
            setPadding(App.instance.resources.getDimensionPixelSize(R.dimen.margin_normal), 0, 0, 0)
            this.text = label.labelText
        }
        TextViewCompat.setCompoundDrawableTintList(
            text,
            ColorStateList.valueOf(label.colorInt)
        )

        // The view wraps its content, with a weight of 1 in LinearLayout parameters.
        text.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1f
        }
        return text
    }

    companion object {
        /**
         * Formats the total value of a chart column for the selected metric.
         * Distance and duration get their own formats, every other metric uses the number formatter.
         */
        fun getCorrectFormatForChartCol(selectedChartMetric: ActivityMetric,
                                        totalDistance: Float,
                                        measurementUnit: MeasurementUnit,
                                        totalDuration: Float,
                                        numberFormatter: NumberFormat,
                                        totalStress: Float): String {
            // Only the total that matches the metric is used; every metric other than distance and
            // duration, intensity zones included, formats totalStress. A null distance string
            // becomes an empty string.
            return when (selectedChartMetric) {
                ActivityMetric.DISTANCE -> DistanceMetric(totalDistance.toDouble(), measurementUnit, 1).getFormattedStringEvenWhenNegative() ?: ""
                ActivityMetric.DURATION -> totalDuration.getSecondsToHourMinuteFormat(false)
                else -> {
                    numberFormatter.format(totalStress)
                }
            }
        }

        fun getTitleWithUnit(nonNullContext: Context, selectedMetric: ActivityMetric, measurementUnit: MeasurementUnit): CharSequence {
            // Duration uses an hour:minute unit, matching the hour-minute axis labels; stress and
            // any metric not listed use the rss unit string.
            val unit = when (selectedMetric) {
                ActivityMetric.DISTANCE -> measurementUnit.getUnitDistanceString(nonNullContext).capitalizeWords()
                ActivityMetric.DURATION -> "${nonNullContext.getString(R.string.unit_only_hour)}:${nonNullContext.getString(R.string.unit_only_min)}"
                ActivityMetric.INTENSITY_ZONES -> nonNullContext.getString(R.string.title_hours_countdown)
                else -> nonNullContext.getString(R.string.unit_only_rss)
            }
            // A null display name leaves only the unit in parentheses, so the result is "<name>
            // (<unit>)" or " (<unit>)".
            val fullString = "${selectedMetric.getDisplayName(nonNullContext) ?: ""} ($unit)"
            return SpannableString(fullString).apply {
                // Both helpers target the " (unit)" text, giving it the secondary text color and
                // the subhead text size while the name keeps the default style.
                DrawUtil.colorText(this, " ($unit)", ColorUtil.getColor(R.color.colorTextSecondary))
                DrawUtil.changeTextSize(this, " ($unit)", App.instance.resources.getDimensionPixelSize(R.dimen.text_subhead))
            }
        }
    }
}
