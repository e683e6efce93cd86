/*
 * Shows a default error snackbar only when an error is given; loading is always hidden.
 */
package com.lordeza.pioneer.summary

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.extensions.showSnackBarDefaultError

internal fun SummaryFragment.showGenerateRecommendationsResult(error: FuelError?) {
    error?.also { showSnackBarDefaultError(it) }
    hideLoading()
}
