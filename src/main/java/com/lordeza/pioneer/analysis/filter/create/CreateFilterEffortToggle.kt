/*
 * Keeps the perceived-effort selection of the filter being built in step with a toggle callback:
 * each call adds or removes one PerceivedEffort in the view model's filterToCreate, then asks the
 * fragment to refresh its adapter in a coroutine. The list is replaced rather than changed in
 * place, and a null list counts as empty.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.content.Context
import com.lordeza.pioneer.model.PerceivedEffort
import com.lordeza.pioneer.model.filter.CalendarFilter
import kotlinx.coroutines.launch

// ─────────────────────────────────────────────────────────────────────────────
// RPE (Effort) TOGGLE LISTENER
// ─────────────────────────────────────────────────────────────────────────────
internal class CreateFilterEffortToggle(
    private val fragment: CreateFilterFragment,
    private val context: Context,
    private val filter: CalendarFilter
) : Function2<Any, Boolean, Unit> {

    override fun invoke(modelObject: Any, added: Boolean) {
        // Any other object type is ignored, so nothing changes and no refresh is launched.
        if (modelObject is PerceivedEffort) {
            // 1. Update filter state based on toggle action
            if (added) {
                fragment.viewModel.filterToCreate.perceivedEfforts =
                    (fragment.viewModel.filterToCreate.perceivedEfforts ?: emptyList()) + modelObject
            } else {
                val newList = (fragment.viewModel.filterToCreate.perceivedEfforts ?: emptyList())
                    .toMutableList()
                    .apply { remove(modelObject) }
                fragment.viewModel.filterToCreate.perceivedEfforts = newList
            }
            fragment.launch{
                fragment.updateAdapter()
            }
        }
    }
}
