/*
 * Draws a bar chart of how a total time splits across training zones. Each zone's seconds become a
 * rounded percentage of the sum, drawn as one bar per zone at x = 1, 2 and so on. Each bar sits in
 * its own data set so it can take its zone color. Each bar also carries percent and duration items
 * for the highlight marker. The x range is fixed to five slots and the y axis to 0–100.
 */
package com.lordeza.pioneer.insights.timeinzone

import android.content.Context
import android.graphics.Color
import android.view.View
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.bar.LordezaBarChart
import com.lordeza.chart.bar.LordezaBarDataSet
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.pxToDp
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.extensions.setYAxisMinMaxFormatter
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.insights.TitleDescIconItemMarker
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class TimeInZoneInsight(val secondsInZones: List<Int>? = null, val context: Context,
                        val spaceTopBottom: Float = 10f, val extraTopOffset: Float = 40f) : InsightsTypeAble(R.layout.view_time_in_zone) {

    override fun buildView(view: View?): View? {

        val chart = view?.findViewById<LordezaBarChart>(R.id.timeInZonesChart)

        chart?.baseSetup(YAxis.AxisDependency.LEFT)
        chart?.setDrawValueAboveBar(false)
        chart?.setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        (chart?.axisLeft as? LordezaChartYAxis)?.axisTitle = "%"

        // A null list counts as empty, which gives a total of 0 and no bars.
        val totalSeconds = secondsInZones.orEmpty().sum()

        val dataSetList = secondsInZones
                        .orEmpty()
                        .mapIndexed { index, seconds ->

                            val percentage = if (totalSeconds == 0) 0 else ((seconds.toFloat() / totalSeconds) * 100).roundToIntOrZero()

                            // x starts at 1 so zone index 0 sits in the first slot of the 0.5–5.5
                            // range set below. The percent and duration items are attached as the
                            // entry's data.
                            BarEntry(index + 1f, percentage.toFloat(),
                                     arrayListOf(TitleDescIconItem(context.getString(R.string.title_percent), "$percentage%"),
                                                 TitleDescIconItem(context.getString(R.string.title_duration), DurationMetric(seconds.toDouble()).formattedString)))
                        }
                        .mapIndexed { index, barEntry ->

                            val set = LordezaBarDataSet(arrayListOf(barEntry), "")
                            // Each single-entry set gets the color of its zone index. Highlighting
                            // uses the same color, so a highlighted bar keeps its color.
                            set.color = TrainingZoneType.getColorIntForZone(index)
                            set.highLightColor = TrainingZoneType.getColorIntForZone(index)
                            // Full alpha keeps a highlighted bar solid rather than tinted.
                            set.highLightAlpha = 0xFF

                            set.setDrawIcons(false)
                            set.setDrawValues(false)

                            set.isHighlightEnabled = true
                            set.highlightLineWidth = 1f.pxToDp()
                            set.setHighLightLineColor(Color.WHITE)
                            set.dashPathEffectHighlight = DrawUtil.dashPathEffect

                            set.axisDependency = YAxis.AxisDependency.LEFT

                            return@mapIndexed set
                        }
                        .toMutableList<IBarDataSet>()

        val data = BarData(dataSetList)
        data.setValueTextSize(11f)
        data.barWidth = 0.7f

        chart?.data = data

        chart?.setYAxisMinMaxFormatter(0f, 100f, labelCount = 6)

        //reset bar space
        chart?.xAxis?.granularity = 1f
        // The range 0.5 to 5.5 gives bars at 1 to 5 half a slot of margin on each side. An entry
        // for a sixth zone would lie at x = 6, outside this range.
        chart?.xAxis?.axisMinimum = 1f.minus(0.5f)
        chart?.xAxis?.axisMaximum = 5f.plus(0.5f)

        chart?.axisLeft?.let {

            it.spaceTop = spaceTopBottom
            it.spaceBottom = spaceTopBottom
        }
        chart?.axisRight?.let {

            it.spaceTop = spaceTopBottom
            it.spaceBottom = spaceTopBottom
        }
        chart?.setExtraTopOffset(extraTopOffset)

        val mv = TitleDescIconItemMarker(context)
        mv.setChartView(chart)
        chart?.marker = mv

        return view
    }

    /**
     * Identity is by type alone: any two time-in-zone insights match, and differences are left to
     * areContentsTheSame.
     */
    override fun areItemsTheSame(otherInsight: InsightsTypeAble) = otherInsight is TimeInZoneInsight
    override fun areContentsTheSame(otherInsight: InsightsTypeAble): Boolean {

        // The context is not compared, so insights that differ only in context count as equal in
        // content.
        if (otherInsight is TimeInZoneInsight &&
            secondsInZones == otherInsight.secondsInZones &&
            spaceTopBottom == otherInsight.spaceTopBottom &&
            extraTopOffset == otherInsight.extraTopOffset) {
            return true
        }

        return false
    }

}
