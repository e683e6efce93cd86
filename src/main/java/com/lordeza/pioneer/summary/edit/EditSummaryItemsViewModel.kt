/*
 * Holds the editing state shared with the activity: the original and edited sort orders, the items
 * moved out of the active list, and the original and chosen week start. The lateinit week-start
 * fields must be assigned before the activity reads them.
 */
package com.lordeza.pioneer.summary.edit

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.summary.SummaryRecyclerItem
import com.lordeza.pioneer.summary.WeekSummaryStartDate
import java.util.EnumMap

class EditSummaryItemsViewModel(application: Application) : AndroidViewModel(application) {
    lateinit var initialSelectedSummaryWeekStartEndDay: WeekSummaryStartDate
    lateinit var newSelectedSummaryWeekStartEndDay: WeekSummaryStartDate

    var newSortOrder: EnumMap<SummaryRecyclerItem, Int> = EnumMap(SummaryRecyclerItem::class.java)
    var inactivesSortOrder: MutableSet<SummaryRecyclerItem> = mutableSetOf()
    var initialSortOrder: EnumMap<SummaryRecyclerItem, Int> = EnumMap(SummaryRecyclerItem::class.java)

    fun removeFromActive(key: SummaryRecyclerItem) {
        newSortOrder.remove(key)
        inactivesSortOrder.add(key)
        resortItems()
    }

    /**
     * Example: {A=0, C=2, D=5} becomes {A=0, C=1, D=2}.
     */
    fun resortItems() {
        // Renumber the remaining items consecutively, keeping their current order
        newSortOrder.toList().sortedBy { it.second }
                .forEachIndexed { index, pair ->
                    newSortOrder[pair.first] = index
                }
    }
}
