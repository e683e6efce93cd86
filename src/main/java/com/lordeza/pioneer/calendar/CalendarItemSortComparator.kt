package com.lordeza.pioneer.calendar

import com.lordeza.pioneer.model.trainingplan.SupplementalInfo

import kotlin.comparisons.compareValues

/**
 * Only keys 0 and 1 exist, so items with equal keys keep their order only under a stable sort.
 */
class CalendarItemSortComparator : Comparator<CalendarItem> {
    override fun compare(o1: CalendarItem, o2: CalendarItem): Int {
        return compareValues(sortKey(o1), sortKey(o2))
    }

    // Supplemental items carrying a note go first, everything else keeps its order after them
    private fun sortKey(item: CalendarItem): Int {
        return if ((item as? SupplementalInfo)?.note != null) 0 else 1
    }
}
