/*
 * Shows the Fuel error from a failed pair or unpair in the activity's default snackbar.
 */
package com.lordeza.pioneer.calendar

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.extensions.showSnackBarDefaultError

internal fun showPairingError(activity: BaseActivity, error: FuelError) {
    activity.showSnackBarDefaultError(error)
}
