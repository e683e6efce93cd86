/*
 * Adds or removes one String tag in filterToCreate.tags when a tag is toggled, replacing the list
 * each time and then refreshing the fragment's adapter in a coroutine.
 */
package com.lordeza.pioneer.analysis.filter.create

import com.lordeza.pioneer.model.filter.CalendarFilter
import kotlinx.coroutines.launch

internal class CreateFilterTagToggle(
    private val fragment: CreateFilterFragment,
    private val filter: CalendarFilter
) : Function2<Any, Boolean, Unit> {

    override fun invoke(modelObject: Any, added: Boolean) {
        if (modelObject is String) {
            // 1. Update filter state based on toggle action
            if (added) {
                fragment.viewModel.filterToCreate.tags =
                    (fragment.viewModel.filterToCreate.tags ?: emptyList()) + modelObject
            } else {
                // Removal compares by string equality and drops only the first match; removing a
                // tag that is not in the list stores an unchanged copy.
                val newList = (fragment.viewModel.filterToCreate.tags ?: emptyList())
                    .toMutableList()
                    .apply { remove(modelObject) }
                fragment.viewModel.filterToCreate.tags = newList
            }
            fragment.launch{
                fragment.updateAdapter()
            }
        }
    }
}
