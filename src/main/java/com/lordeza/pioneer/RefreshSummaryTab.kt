package com.lordeza.pioneer

import com.lordeza.pioneer.training_plans.RaceChoice

private suspend fun MainActivity.refreshSummaryTab(selectedRace: RaceChoice?) {
    // The options menu is rebuilt only while the summary tab is current.
    if (currentTab == BottomTab.SUMMARY) {
        invalidateOptionsMenu()
    }
}
