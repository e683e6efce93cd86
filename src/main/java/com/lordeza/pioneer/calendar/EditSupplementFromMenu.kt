/*
 * Saves a copy of a supplement with its completed flag flipped, then reports the result on the
 * main thread.
 */
package com.lordeza.pioneer.calendar

import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CalendarFragment.editSupplementFromMenu(item : SupplementalInfo) {
    val updateSupplementalInfo = item.createNewCopy()
    // Null counts as not completed, so it becomes true.
    updateSupplementalInfo.completed = item.completed != true

    val editSupplementError = lordezaViewModel.editSupplement(updateSupplementalInfo)
    withContext(Dispatchers.Main) {
        showEditSupplementResult(editSupplementError)
    }
}
