/*
 * Stops the swipe-refresh spinner, doing nothing when the binding has no swipeView.
 */
package com.lordeza.pioneer.analysis.currentplan

private fun CurrentPlanFragment.stopRefreshing() {
    fragmentCurrentPlanBinding.swipeView?.isRefreshing = false
}
