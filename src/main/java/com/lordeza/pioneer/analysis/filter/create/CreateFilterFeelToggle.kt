/*
 * Handles Feel toggles for the filter under construction: the callback reads filterToCreate.feels
 * (null counts as empty), builds a new list with the toggled Feel added or removed, stores it
 * back, and then launches an adapter refresh on the fragment.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.content.Context
import com.lordeza.pioneer.model.Feel
import com.lordeza.pioneer.model.filter.CalendarFilter
import kotlinx.coroutines.launch

// ─────────────────────────────────────────────────────────────────────────────
// FEEL TOGGLE LISTENER
// ─────────────────────────────────────────────────────────────────────────────
internal class CreateFilterFeelToggle(
    private val fragment: CreateFilterFragment,
    private val context: Context,
    private val filter: CalendarFilter
) : Function2<Any, Boolean, Unit> {

    override fun invoke(modelObject: Any, added: Boolean) {
        if (modelObject is Feel) {
            // 1. Update filter state based on toggle action
            if (added) {
                fragment.viewModel.filterToCreate.feels =
                    (fragment.viewModel.filterToCreate.feels ?: emptyList()) + modelObject
            } else {
                // Only the first equal Feel is removed, and adding does not check for duplicates,
                // so a Feel added twice needs two removals; removing the last one leaves an empty
                // list, not null.
                val newList = (fragment.viewModel.filterToCreate.feels ?: emptyList())
                    .toMutableList()
                    .apply { remove(modelObject) }
                fragment.viewModel.filterToCreate.feels = newList
            }
            fragment.launch{
                fragment.updateAdapter()
            }
        }
    }
}
