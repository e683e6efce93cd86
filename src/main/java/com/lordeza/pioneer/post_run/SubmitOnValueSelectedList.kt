/*
 * Hands the given items to metricsAdapter.submitList, the same adapter postTopMetricItems feeds.
 */
package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem

fun PostRunBaseFragment.postTopOfChartItems(classToPositionList: List<TitleDescIconItem>) {
    metricsAdapter.submitList(classToPositionList)
}
