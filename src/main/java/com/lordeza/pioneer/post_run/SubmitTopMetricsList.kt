/*
 * Passes the items to metricsAdapter.submitList, as postTopOfChartItems also does.
 */
package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem

fun PostRunBaseFragment.postTopMetricItems(classToPositionList: List<TitleDescIconItem>) {
    metricsAdapter.submitList(classToPositionList)
}
