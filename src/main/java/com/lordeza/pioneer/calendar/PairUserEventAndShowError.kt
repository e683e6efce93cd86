/*
 * Pairs or unpairs a run summary with a user event through the view model and shows a snackbar
 * only if that returns an error.
 */
package com.lordeza.pioneer.calendar

import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun pairUserEventAndShowError(
    model: LordezaViewModel,
    summary: RunSummary,
    activity: BaseActivity
) {
    val error = model.pairOrUnPairUserEvent(summary, null)
    if (error != null) {
        withContext(Dispatchers.Main) {
            showPairErrorSnackBar(activity, error)
        }
    }
}
