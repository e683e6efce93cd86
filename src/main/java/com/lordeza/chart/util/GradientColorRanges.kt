package com.lordeza.chart.util

/**
 * Colours with their stop points for a gradient over lowerbound to upperBound.
 */
class GradientColorRanges(colorValues: IntArray, var lowerbound: Int, var upperBound: Int, var colorPositions: FloatArray) {
    var rangecolorInts: IntArray = colorValues
}
