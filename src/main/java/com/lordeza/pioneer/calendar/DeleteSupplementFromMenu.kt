/*
 * Deletes a supplement through the view model off the main thread, then shows any returned error
 * on the main thread.
 */
package com.lordeza.pioneer.calendar

import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CalendarFragment.deleteSupplementFromMenu(item : SupplementalInfo) {
    val deleteSupplementError = lordezaViewModel.deleteSupplement(item)
    withContext(Dispatchers.Main) {
        showSupplementError(deleteSupplementError)
    }
}
