/*
 * Shows a title in the mini subtitle, but only while the summary tab is selected.
 */
package com.lordeza.pioneer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.updateMiniSubTitleIfSummary(title: String?) {
    if(lordezaViewModel.currentTab == BottomTab.SUMMARY) {
        // The view is written on the main thread.
        withContext(Dispatchers.Main) {
            activityMainBinding.miniSubTitleSecondTitleText.text = title ?: "None"
        }
    }
}
