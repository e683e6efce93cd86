/*
 * Ends the deletion's loading state and shows the Fuel error in the default error snackbar.
 */
package com.lordeza.pioneer.calendar

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.extensions.showSnackBarDefaultError

internal fun onDeleteWorkoutFailed(fragment: LordezaFragment, error: FuelError) {
    fragment.hideLoading()
    fragment.showSnackBarDefaultError(error)
}
