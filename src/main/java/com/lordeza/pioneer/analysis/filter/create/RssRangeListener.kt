/*
 * Stores a min/max pair as the filter's rssRange, then refreshes the fragment's adapter in a
 * launched coroutine.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.util.Range
import kotlinx.coroutines.launch

class RssRangeListener(private val fragment: CreateFilterFragment) : (Double, Double) -> Unit {
    override fun invoke(minRange: Double, maxRange: Double) {
        // Assigned before launching, so the refresh already sees the new range; min above max
        // throws here.
        fragment.viewModel.filterToCreate.rssRange = Range(minRange, maxRange)
        fragment.launch { RssRangeUpdate(fragment).run() }
    }
}
