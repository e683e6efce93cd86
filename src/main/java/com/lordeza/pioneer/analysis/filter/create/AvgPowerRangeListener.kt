/*
 * Stores a min/max pair as the filter's average power range, then refreshes the fragment's adapter
 * in a launched coroutine.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.util.Range
import kotlinx.coroutines.launch

class AvgPowerRangeListener(private val fragment: CreateFilterFragment) : (Double, Double) -> Unit {
    override fun invoke(minRange: Double, maxRange: Double) {
        // The Range constructor throws if minRange exceeds maxRange, so nothing is launched then.
        fragment.viewModel.filterToCreate.avgPowerRange = Range(minRange, maxRange)
        fragment.launch { AvgPowerRangeUpdate(fragment).run() }
    }
}
