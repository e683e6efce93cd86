package com.lordeza.chart.util

/**
 * Colours with their stop points for a gradient over startRange to endRange.
 */
class GradientColorRanges(var rangecolorInts: IntArray, var startRange: Int, var endRange: Int, var stopPoints: FloatArray)
