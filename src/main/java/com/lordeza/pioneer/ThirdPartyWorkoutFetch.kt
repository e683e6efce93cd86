/*
 * Forces a third-party workout fetch, then a server download, then hides loading on the main
 * thread. A fetch error is also logged and shown in a dialog with its HTTP status.
 */
package com.lordeza.pioneer

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.util.AlertDialogUtil
import com.lordeza.pioneer.util.FuelUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.fetchThirdPartyWorkoutsManually() {
    val (_, error: FuelError?) = FuelUtil.forceThirdPartyWorkoutFetch()
    // Runs even when the forced fetch failed.
    downloadDataFromServer()
    // The loading view and the dialog must change on the main thread.
    withContext(Dispatchers.Main) {
        if (error == null) {
            hideLoading()
        } else {
            logd("manually fetch workouts failure, message: ${error.message}\nerror: $error")
            hideLoading()
            AlertDialogUtil.showError(ErrorType.UNKNOWN,
                this@fetchThirdPartyWorkoutsManually,
                "Could not get third party data: ${getString(R.string.title_error)}: ${error.response.statusCode}",
            )
        }
    }
}
