/*
 * Toggle handler for surface-type checkboxes: it adds or removes the given surface type in the
 * view model's filter being built, then asks the fragment to update its adapter in a coroutine it
 * launches.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.content.Context
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.model.filter.CalendarFilter
import kotlinx.coroutines.launch

internal class SurfaceTypeFilterToggle(
    private val fragment: CreateFilterFragment,
    private val nonNullContext: Context,
    private val filterToCreate: CalendarFilter
) : (Any, Boolean) -> Unit {

    override fun invoke(itemAsAny: Any, isChecked: Boolean) {
        val item = itemAsAny as? SurfaceType
        if (item != null) {
            if (isChecked) {
                fragment.viewModel.filterToCreate.surfaceTypes = (fragment.viewModel.filterToCreate.surfaceTypes ?: listOf()) + item
            } else {
                // A null list counts as empty; remove drops only the first matching entry and
                // leaves the list unchanged if none matches.
                val newList = (fragment.viewModel.filterToCreate.surfaceTypes ?: listOf()).toMutableList()
                newList.remove(item)

                fragment.viewModel.filterToCreate.surfaceTypes = newList
            }

            fragment.launch {
                fragment.updateAdapter()
            }
        }
    }
}
