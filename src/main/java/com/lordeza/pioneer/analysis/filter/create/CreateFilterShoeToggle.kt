/*
 * Toggles shoe ids in the filter under construction: a Long id is appended to or removed from
 * filterToCreate.shoeIds, with null treated as an empty list, and the fragment's adapter is
 * refreshed in a coroutine afterwards.
 */
package com.lordeza.pioneer.analysis.filter.create

import com.lordeza.pioneer.model.filter.CalendarFilter
import kotlinx.coroutines.launch

// ─────────────────────────────────────────────────────────────────────────────
// SHOE TOGGLE LISTENER
// ─────────────────────────────────────────────────────────────────────────────
internal class CreateFilterShoeToggle(
    private val fragment: CreateFilterFragment,
    private val filter: CalendarFilter
) : Function2<Any, Boolean, Unit> {

    override fun invoke(modelObject: Any, added: Boolean) {
        // Shoes are matched by their Long id, so an Int or any other type is dropped without
        // effect.
        if (modelObject is Long) {
            // 1. Update filter state based on toggle action
            if (added) {
                fragment.viewModel.filterToCreate.shoeIds =
                    (fragment.viewModel.filterToCreate.shoeIds ?: emptyList()) + modelObject
            } else {
                val newList = (fragment.viewModel.filterToCreate.shoeIds ?: emptyList())
                    .toMutableList()
                    .apply { remove(modelObject) }
                fragment.viewModel.filterToCreate.shoeIds = newList
            }
            fragment.launch{
                fragment.updateAdapter()
            }
        }
    }
}
