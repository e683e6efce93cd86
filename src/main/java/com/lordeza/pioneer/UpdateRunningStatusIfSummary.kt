package com.lordeza.pioneer

import com.lordeza.pioneer.model.user.UserRunningStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Updates the running status shown on the screen while the summary tab is selected.
 *
 * @param runningStatus the current running status of the user.
 */
suspend fun MainActivity.updateRunningStatusIfSummary(runningStatus: UserRunningStatus?) {
    // On any other tab the status is dropped; the UI update then runs on Main.
    if(lordezaViewModel.currentTab == BottomTab.SUMMARY) {
        withContext(Dispatchers.Main) {
            updateRunningStatusUI(runningStatus)
        }
    }
}
