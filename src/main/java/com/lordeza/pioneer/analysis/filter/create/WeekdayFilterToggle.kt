/*
 * Toggle handler for weekday checkboxes: it adds or removes a DayOfWeek in the view model's filter
 * being built, then refreshes the fragment's adapter in a launched coroutine.
 */
package com.lordeza.pioneer.analysis.filter.create

import com.lordeza.pioneer.model.filter.CalendarFilter
import kotlinx.coroutines.launch
import org.threeten.bp.DayOfWeek

internal class WeekdayFilterToggle(
    private val fragment: CreateFilterFragment,
    private val filterToCreate: CalendarFilter
) : (Any, Boolean) -> Unit {

    override fun invoke(itemAsAny: Any, isChecked: Boolean) {
        val item = itemAsAny as? DayOfWeek
        if (item != null) {
            if (isChecked) {
                // Going through a set keeps each weekday at most once, e.g. checking MONDAY on
                // [MONDAY, FRIDAY] leaves it unchanged; toMutableSet keeps first-seen order.
                val newSet = (fragment.viewModel.filterToCreate.weekdays ?: listOf()).toMutableSet()
                newSet.add(item)

                fragment.viewModel.filterToCreate.weekdays = newSet.toList()
            } else {
                val newList = (fragment.viewModel.filterToCreate.weekdays ?: listOf()).toMutableList()
                newList.remove(item)

                fragment.viewModel.filterToCreate.weekdays = newList
            }

            fragment.launch {
                fragment.updateAdapter()
            }
        }
    }
}
