package com.lordeza.pioneer.summary

import java.util.UUID

/**
 * Updates the cached calculations map from the current power calculations.
 */
private fun SummaryFragment.updatePowerCalculations(activityUuid: UUID) {
    // Publishes a new mutable map copied from the current power calculations.
    summaryFragmentViewModel.eventCacheUpdate.value = lordezaViewModel.powerCalculations.toMap().toMutableMap()
}
