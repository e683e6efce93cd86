package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.MembershipUtil

internal fun PostRunFragment.showInsights(runSummary: RunSummary) {

    // Set before the UI work below, so anything that checks this flag during these calls already
    // sees the insights as ready.
    insightsReadyToBeShown = true

    // This will show/hide the pro labels if they should be shown or not.
    updatePaidFeatureUI(MembershipUtil.userHasAccessToPaidFeature(PaidFeature.INSIGHTS))

    // Give the adapter all the insights we have, and don't modify it
    fragmentPostRunBinding.insightsRecyclerView.adapter = insightsAdapter

    // With no item animator, changes from updateInsightsRecycler apply without change animations.
    fragmentPostRunBinding.insightsRecyclerView.itemAnimator = null
    updateInsightsRecycler()
    fragmentPostRunBinding.insightsTitle.visible()
    fragmentPostRunBinding.insightsTitle
        .setOnEndIconClickedListener { goToRunReport(runSummary) }
}
