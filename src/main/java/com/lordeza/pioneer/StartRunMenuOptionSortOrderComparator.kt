/*
 * Orders start-run menu options by ascending sortOrder; options with equal sortOrder compare as
 * zero.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.calendar.StartRunMenuOption

import java.util.Comparator

class StartRunMenuOptionSortOrderComparator : Comparator<StartRunMenuOption> {
    override fun compare(o1: StartRunMenuOption, o2: StartRunMenuOption): Int
            = compareValues(o1.sortOrder, o2.sortOrder)
}
