package com.lordeza.pioneer.analysis.currentplan

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showToast

/**
 * Method used to show the result of creating a workout in the collection.
 * Displays a SnackBar in case of failure or a success message otherwise,
 * then hides the local loading spinner
 * @param error: [FuelError?] error received when creating the workout, null on success
 */
private fun CurrentPlanFragment.showCreateWorkoutResult(error: FuelError?) {
    // Any non-null error counts as a failure; only a null error shows the success toast.
    if (error != null) {
        showSnackBarDefaultError(error)
    } else {
        showToast(R.string.title_success)
    }
    // Hidden on both paths, so the spinner never stays up after a result.
    hideLoading()
}
