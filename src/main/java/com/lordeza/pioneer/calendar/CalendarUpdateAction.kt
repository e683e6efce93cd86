/*
 * A suspend block run in a coroutine scope. It submits a new item list to the calendar fragment's
 * adapter, then performs any scroll the fragment queued for the next update.
 */
package com.lordeza.pioneer.calendar

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import kotlinx.coroutines.CoroutineScope

internal class CalendarUpdateAction(
    private val calendarFragment: CalendarFragment,
    private val items: List<DefaultAdapterItem>
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        calendarFragment.adapter.submitList(items)

        calendarFragment.scrollToOnNextUpdate?.let { newScrollDate ->
            calendarFragment.scrollToOnNextUpdate = null
            calendarFragment.scrollToDateWithDelay(newScrollDate)
        }
    }
}
