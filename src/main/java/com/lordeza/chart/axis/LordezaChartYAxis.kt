/*
 * Extends the charting library's YAxis with an axis title, forced labels and flags for limit lines
 * and grid lines. getLongestLabel also counts the title, and the bottom-label check reads a
 * settable field.
 */
package com.lordeza.chart.axis

import android.graphics.Color
import android.graphics.Typeface

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.utils.Utils

class LordezaChartYAxis : YAxis {
    var alwaysComputeAxis: Boolean = false
    var axisTitle: String? = ""
    var axisTitleColor: Int = Color.WHITE
    var axisTitleTypeface: Typeface? = null
    /**
     * Takes dp and stores pixels, like the default value.
     */
    var axisTitleTextSize: Float = Utils.convertDpToPixel(12f)
        set(valueDp) { field = Utils.convertDpToPixel(valueDp) }
    var forceLabelsDistanceToGranularity: Boolean = false
    var requiresEvenStartValue: Boolean = false
    var alwaysDrawLimitLines: Boolean = false
    var drawGridLinesInBetweenLabels: Boolean = false
    var forcedLabels: FloatArray? = null
    var mDrawBottomYLabelEntry: Boolean = true

    constructor() : super()
    constructor(position: AxisDependency?) : super(position)


    public override fun getLongestLabel(): String {
        var longest = ""
        for (i in 0 until mEntryCount) {
            val text = getFormattedLabel(i)
            if (text != null && longest.length < text.length)
                longest = text
        }
        val axisTitle =  axisTitle
        // Lengths are compared before trimming, and a tie goes to the title: for labels "100" and
        // title "kWh" it returns "kWh".
        if (!axisTitle.isNullOrBlank() && longest.length <= axisTitle.length) {
            return axisTitle.trim()
        }

        return longest.trim()
    }

    /**
     * Returns the mutable field here, so assigning mDrawBottomYLabelEntry sets the answer.
     */
    override fun isDrawBottomYLabelEntryEnabled(): Boolean = mDrawBottomYLabelEntry
}
