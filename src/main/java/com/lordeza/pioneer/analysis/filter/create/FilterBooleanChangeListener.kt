/*
 * Sets the checked state of one filter item, then triggers an adapter update on the fragment.
 */
package com.lordeza.pioneer.analysis.filter.create

import kotlinx.coroutines.launch

class FilterBooleanChangeListener(private val createFilterFragment: CreateFilterFragment) : (FilterItemType, Boolean) -> Unit {

    override fun invoke(item: FilterItemType, isChecked: Boolean) {
        // The item picks which flag of the filter changes.
        createFilterFragment.viewModel.filterToCreate.setIsChecked(item, isChecked)
        createFilterFragment.launch { createFilterFragment.updateAdapter() }
    }
}
