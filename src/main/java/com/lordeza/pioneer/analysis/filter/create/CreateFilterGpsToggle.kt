/*
 * Updates the GPS choices of the filter being created when a GPSData item is toggled, swapping
 * filterToCreate.gpsData for a new list with the item appended or removed, then refreshing the
 * fragment's adapter in a coroutine.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.content.Context
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.model.filter.GPSData
import kotlinx.coroutines.launch

// ─────────────────────────────────────────────────────────────────────────────
// GPS TOGGLE LISTENER
// ─────────────────────────────────────────────────────────────────────────────
internal class CreateFilterGpsToggle(
    private val fragment: CreateFilterFragment,
    private val context: Context,
    private val filter: CalendarFilter
) : Function2<Any, Boolean, Unit> {

    override fun invoke(modelObject: Any, added: Boolean) {
        if (modelObject is GPSData) {
            // 1. Update filter state based on toggle action
            if (added) {
                // Concatenation yields a fresh list: [a] + b gives [a, b], and the old list object
                // is left unchanged.
                fragment.viewModel.filterToCreate.gpsData =
                    (fragment.viewModel.filterToCreate.gpsData ?: emptyList()) + modelObject
            } else {
                val newList = (fragment.viewModel.filterToCreate.gpsData ?: emptyList())
                    .toMutableList()
                    .apply { remove(modelObject) }
                fragment.viewModel.filterToCreate.gpsData = newList
            }
            // The refresh is launched only after the new list is stored, so updateAdapter sees the
            // updated gpsData.
            fragment.launch {
                fragment.updateAdapter()
            }
        }
    }
}
