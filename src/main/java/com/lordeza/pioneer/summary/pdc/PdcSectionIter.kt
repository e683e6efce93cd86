/*
 * Pairs a PDCSection with its wattage MinMaxAndSum and a mutable list of RunIdWithColor entries
 * that callers can append to.
 */
package com.lordeza.pioneer.summary.pdc

import com.lordeza.pioneer.insights.power.PDCSection
import com.lordeza.pioneer.post_run.MinMaxAndSum

data class PdcSectionIter(val pdcSection: PDCSection,
                          val wattage: MinMaxAndSum,
                          val runsColorsRes: MutableList<RunIdWithColor>, )
