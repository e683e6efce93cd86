/*
 * Lists the cards the summary recycler can show, each with a display-name string resource and a
 * sort number. The user's order for each item comes from GlobalVar, and the companion splits items
 * into shown ones sorted by that order and hidden ones marked NOT_INCLUDED.
 */
package com.lordeza.pioneer.summary

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.GlobalVar

enum class SummaryRecyclerItem (@StringRes val displayNameRes: Int, val sortOrder: Int) {
    CP_HISTORY(R.string.fitness,0),
    RSB(R.string.title_feature_running_stress_balance,1),
    EVENTS(R.string.title_events,2),
    CAPABILITIES(R.string.title_capabilities,3),
    DEFAULT_SHOE(R.string.title_activity_shoes,4);

    fun getDisplayName(context: Context) = context.getString(displayNameRes)

    companion object {

        // Recomputed on each read, e.g. stored orders CP_HISTORY 2, RSB -1, EVENTS 0 give [EVENTS,
        // CP_HISTORY].
        val itemsSortedBySortOrder: List<SummaryRecyclerItem> get() =
            values().map { Pair(GlobalVar.getSummaryItemSortOrder(it), it) }
                .filter { it.first != NOT_INCLUDED }
                .sortedBy { it.first }
                .map { it.second }

        // Every entry here shares NOT_INCLUDED, so the stable sort keeps enum declaration order.
        val notSelectedItemsSortedBySortOrder: List<SummaryRecyclerItem> get() =
            values().map { Pair(GlobalVar.getSummaryItemSortOrder(it), it) }
                .filter { it.first == NOT_INCLUDED }
                .sortedBy { it.first }
                .map { it.second }

        // Compares against the localised string, so results depend on the context's locale; the
        // first match wins.
        fun getMetricByDisplayName(displayName: String, context: Context):SummaryRecyclerItem?{
            return values().firstOrNull{ it.getDisplayName(context) == displayName }
        }

        const val NOT_INCLUDED = -1
    }
}
