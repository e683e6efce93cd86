/*
 * Orders calendar menu options by ascending sortOrder; options with equal sortOrder compare as
 * zero.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.calendar.CalendarMenuOption

import java.util.Comparator

class CalendarMenuOptionSortOrderComparator : Comparator<CalendarMenuOption> {
    override fun compare(o1: CalendarMenuOption, o2: CalendarMenuOption): Int
            = compareValues(o1.sortOrder, o2.sortOrder)
}
