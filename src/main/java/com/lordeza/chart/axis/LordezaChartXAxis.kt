/*
 * Extends the charting library's XAxis with settings for full-height background and foreground
 * bars, two-line labels, forced labels and grouped labels. Size setters take dp and store pixels.
 * getLongestLabel measures each line of a two-line label on its own, so the widest single line
 * sets the label width.
 */
package com.lordeza.chart.axis

import android.graphics.Color
import android.graphics.Typeface

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.utils.Utils

class LordezaChartXAxis : XAxis() {

    var fullHeightBackgroundBarsBehindDataColors: IntArray = intArrayOf(Color.LTGRAY, Color.TRANSPARENT)
    var fullHeightForegroundBarsColors: IntArray = IntArray(0)
    var fullHeightBackgroundBarsBehindData: FloatArray = FloatArray(0)
    var fullHeightForegroundBars: FloatArray = FloatArray(0)
    var backgroundBarsStep: Float = 0f
    var isTwoLineTextAxis: Boolean = false
    /**
     * The setter converts dp to pixels, so the getter returns pixels; the default is converted
     * already, and assigning 10 stores convertDpToPixel(10).
     */
    var secondLineTextSize: Float = Utils.convertDpToPixel(10f)
        set(valueDp) { field = Utils.convertDpToPixel(valueDp) }
    var secondLineTextColor: Int = Color.BLACK
    var secondLineTypeface: Typeface? = Typeface.DEFAULT
    var forceLabelsDistanceToGranularity: Boolean = false
    var requiresEvenStartValue: Boolean = false
    var alwaysDrawLimitLines: Boolean = false
    var forcedLabels: FloatArray? = null

    // Grouped labels
    var groupedLabelLines: FloatArray? = null
    var groupedLabelTextTypeface: Typeface? = Typeface.DEFAULT
    var groupedLabelTextSize: Float = Utils.convertDpToPixel(13f)
        set(valueDp) { field = Utils.convertDpToPixel(valueDp) }
    var groupedLabelSelectedColor: Int = Color.WHITE
    var groupedLabelsText: MutableList<String>? = null
    var groupedLabelUnselectedColor: Int = Color.GRAY
    var groupedLabelSelected: Int? = null

    /**
     * Reads axisMinimum and axisMaximum when called, so call it after the axis range is set; with
     * min 0, max 10 and step 4 it stores 0, 4, 8.
     */
    fun setFullHeightBackgroundBarsPatternWith(step: Float) {
        fullHeightBackgroundBarsBehindData =
                generateSequence(axisMinimum) { it + step }
                    .takeWhile { it <= axisMaximum }
                    .toList()
                    .toFloatArray()
    }

    public override fun getLongestLabel(): String {
        var longest = ""
        for (i in 0 until mEntryCount) {
            // Splits at the first newline only, so "Mon\n12" compares "Mon" and "12", and any
            // further lines stay joined to the second part.
            getFormattedLabel(i)!!.split("\n", limit = 2).forEach { label ->
                if (longest.length < label.length){
                    longest = label
                }
            }
        }
        return longest
    }
}
