/*
 * Adds a dash effect, colour and width for highlight lines to the bar data set contract.
 */
package com.lordeza.chart.bar

import android.graphics.DashPathEffect

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

interface ILordezaBarDataSet : IBarDataSet {

    var dashPathEffectHighlight: DashPathEffect

    val highLightLineColor: Int

    var highlightLineWidth: Float
}
