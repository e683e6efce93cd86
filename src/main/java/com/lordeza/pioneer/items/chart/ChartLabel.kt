/*
 * Holds a chart label's text together with its colour as an integer.
 */
package com.lordeza.pioneer.items.chart

data class ChartLabel(val labelText: String,
                      val labelColor: Int)
