/*
 * Redraws the summary content, then stops the refresh spinner if present.
 */
package com.lordeza.pioneer.summary

internal fun SummaryFragment.finishRefresh() {
    updateScreenContent()
    recyclerBinding.swipeView?.isRefreshing = false
}
