/*
 * Stores a picked min and max duration as the filter's range, then triggers an adapter update on
 * the fragment.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.util.Range
import kotlinx.coroutines.launch

class DurationRangeSelectionListener(private val createFilterFragment: CreateFilterFragment) : (Double, Double) -> Unit  {

    override fun invoke(min: Double, max: Double) {
        // android.util.Range throws if min exceeds max, e.g. (9.0, 3.0).
        createFilterFragment.viewModel.filterToCreate.durationRange = Range(min, max)
        // Launching makes invoke return at once.
        createFilterFragment.launch { createFilterFragment.updateAdapter() }
    }
}
