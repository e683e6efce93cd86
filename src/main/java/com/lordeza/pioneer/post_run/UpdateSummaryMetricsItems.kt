package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem

/**
 * Updates the Workout Summary with the given items.
 */
internal fun PostRunBaseFragment.postSummaryMetricItems(summaryItems: List<TitleDescIconItem>) {
    // Skipped when the binding has no summarySpreadOutRecycler in this layout.
    fragmentPostRunBinding.summarySpreadOutRecycler?.updateWithItems(summaryItems, true)
}
