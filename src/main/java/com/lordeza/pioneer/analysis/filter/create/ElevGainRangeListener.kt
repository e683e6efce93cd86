/*
 * Stores a min/max pair as the filter's elevation gain range, then refreshes the fragment's
 * adapter in a launched coroutine.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.util.Range
import kotlinx.coroutines.launch

class ElevGainRangeListener(private val fragment: CreateFilterFragment) : (Double, Double) -> Unit {
    override fun invoke(minRange: Double, maxRange: Double) {
        // Assigned before launching, so the refresh already sees the new range; min above max
        // throws here.
        fragment.viewModel.filterToCreate.elevGainRange = Range(minRange, maxRange)
        fragment.launch { ElevGainRangeUpdate(fragment).run() }
    }
}
