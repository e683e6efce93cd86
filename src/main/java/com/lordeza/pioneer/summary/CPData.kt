/*
 * Groups critical power history points with the current critical power and weight.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint

data class CPData(
    val cpHistoryPoints: List<CriticalPowerHistoricalPoint>,
    val cp: Float,
    val weight: Float
)
