/*
 * Toggle handler for run-type checkboxes: given an item and its checked state, it adds or removes
 * that activity type in the view model's filter being built, then refreshes the fragment's adapter
 * on a coroutine.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.content.Context
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.filter.CalendarFilter
import kotlinx.coroutines.launch

internal class RunTypeFilterToggle(
    private val fragment: CreateFilterFragment,
    private val nonNullContext: Context,
    private val filterToCreate: CalendarFilter
) : (Any, Boolean) -> Unit {

    override fun invoke(itemAsAny: Any, isChecked: Boolean) {
        // Items of any other type are ignored, so nothing changes and no refresh runs.
        val item = itemAsAny as? ActivityType
        if (item != null) {
            if (isChecked) {
                fragment.viewModel.filterToCreate.runTypes = (fragment.viewModel.filterToCreate.runTypes ?: listOf()) + item
            } else {
                val newList = (fragment.viewModel.filterToCreate.runTypes ?: listOf()).toMutableList()
                newList.remove(item)

                fragment.viewModel.filterToCreate.runTypes = newList
            }

            fragment.launch {
                fragment.updateAdapter()
            }
        }
    }
}
