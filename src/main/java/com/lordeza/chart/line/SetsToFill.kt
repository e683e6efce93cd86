/*
 * Names two data sets by label whose space between them is filled with a colour and alpha.
 */
package com.lordeza.chart.line

data class SetsToFill(
    val fromSetLabel: String,
    val toSetLabel: String,
    val fillColor: Int,
    val alpha: Float
)
