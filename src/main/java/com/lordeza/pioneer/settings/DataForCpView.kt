/*
 * Bundles the state a critical-power view is built from: a closed flag per summary item and
 * tooltip pair, a month count defaulting to three, and three nullable, reassignable data fields.
 */
package com.lordeza.pioneer.settings

import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint
import com.lordeza.pioneer.model.TrainingBaseline
import com.lordeza.pioneer.summary.CpModeSummaryFragmentTooltip
import com.lordeza.pioneer.summary.SummaryRecyclerItem

data class DataForCpView(
    val tooltipClosedMap: Map<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean>,
    val cpMonthsToShow: Long = 3,
    var cpHistoryDataPoints: List<CriticalPowerHistoricalPoint>? = null,
    var cpWeight: Pair<Float?, Float>? = null,
    var trainingBaseline: TrainingBaseline? = null
)
