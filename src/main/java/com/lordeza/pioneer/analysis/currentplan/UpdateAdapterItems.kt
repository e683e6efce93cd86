/*
 * Pushes freshly built lists to the top and bottom adapters, first stopping the swipe-to-refresh
 * spinner if asked.
 */
package com.lordeza.pioneer.analysis.currentplan

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

internal fun CurrentPlanFragment.updateAdapterItems(finishRefresh: Boolean, adapterItemsTop: java.util.ArrayList<DefaultAdapterItem>, adapterItemsBottom: java.util.ArrayList<DefaultAdapterItem>) {
    if (finishRefresh) fragmentCurrentPlanBinding.swipeView.isRefreshing = false
    topAdapter.submitList(adapterItemsTop)
    bottomAdapter.submitList(adapterItemsBottom)
}
