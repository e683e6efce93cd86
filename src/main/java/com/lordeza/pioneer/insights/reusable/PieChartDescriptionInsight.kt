/*
 * Shows one percentage as a full or half pie, with an optional marker, beside a description text.
 * buildView finds both views in the inflated layout. setupChart applies the shared insight setup
 * and the half-pie and marker options, then setData fills in two slices: the percentage and its
 * remainder to 100. Unless hasCustomDescription is set, the text gets a styled percentage prefix.
 */
package com.lordeza.pioneer.insights.reusable

import android.text.SpannableString
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.lordeza.chart.pie.LordezaPieChart
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.toLordezaInsightSetup
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class PieChartDescriptionInsight(val percentage: Int,
                                 val percentageColorInts: List<Int>,
                                 val description: CharSequence,
                                 val hasCustomDescription: Boolean = false,
                                 val isHalfPieChart: Boolean = false,
                                 val markedValue: Float? = null
) : InsightsTypeAble(R.layout.view_pie_description_insight) {
    override fun buildView(view: View?): View? {
        view?.run {
            findViewById<LordezaPieChart>(R.id.percentageChart)?.run {
                setupChart(this)
                setData(this)
            }
            findViewById<AppCompatTextView>(R.id.description)?.text = if (hasCustomDescription) {
                description
            } else {
                // For percentage 42 and description "of budget" the text is "42% of budget". Each
                // DrawUtil step takes the previous result and targets the "42%" substring for
                // colour, then size, then font.
                SpannableString("$percentage% $description").let {
                    DrawUtil.colorText(it,
                            "$percentage%",
                            ColorUtil.getColor(R.color.colorWhite)
                    )
                }.let {
                    DrawUtil.changeTextSize(it,
                            "$percentage%",
                            App.instance.resources.getDimensionPixelSize(R.dimen.text_size_H5)
                    )
                }.let {
                    DrawUtil.changeTextFontFamily(it,
                            "$percentage%",
                            DrawUtil.trimMedium
                    )
                }
            }
        }
        return view
    }

    fun setupChart(chart: LordezaPieChart) {
        chart.toLordezaInsightSetup()
        if (isHalfPieChart) {
            // A 180 degree sweep starting at 180 degrees runs from the left edge over the top to
            // the right, so only the upper half is drawn. The negative bottom offset reduces the
            // space below it.
            chart.setExtraBottomOffset(-50F)
            chart.maxAngle = 180f
            chart.rotationAngle = 180f
        }

        // The marker and its hole colour are set only when markedValue is non-null.
        markedValue?.let {
            chart.setMarkerValue(it)
            chart.setMarkerHoleColor(ColorUtil.getColor(R.color.colorBackground))
        }
    }

    private fun setData(chart: LordezaPieChart) {
        // For percentage 30 the slices are 30 and 70. The remainder slice takes the colour after
        // percentageColorInts, which is the tertiary one when a single colour is given.
        val values = listOf(percentage, 100 - percentage).map {
            PieEntry(it.toFloat(), "", null)
        }
        val set = PieDataSet(values, "")
        set.setDrawIcons(false)
        set.setDrawValues(false)
        set.colors = percentageColorInts + ColorUtil.getColor(R.color.colorTextTertiary)
        chart.data = PieData(set)
        // Clears any highlighted slice before the redraw with the new data.
        chart.highlightValues(null)
        chart.invalidate()
    }
}
