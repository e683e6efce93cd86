/*
 * Pairs a PDCSection with display-ready values: wattage and range text, a section color resource
 * and per-run color ints.
 */
package com.lordeza.pioneer.summary.pdc

import com.lordeza.pioneer.insights.power.PDCSection

data class PdcSectionData (val pdcSection: PDCSection,
                           val wattage: CharSequence,
                           val rangeTime: CharSequence,
                           val sectionColorRes: Int,
                           val runsColorsInts: IntArray, )
