/*
 * Hides loading, then shows an error snackbar only when an error is present.
 */
package com.lordeza.pioneer.summary

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.extensions.showSnackBarDefaultError

suspend fun SummaryFragment.showCurrentUserWorkoutMenuError(fuelError: FuelError?) {
    hideLoading()
    fuelError?.also { showSnackBarDefaultError(it) }
}
