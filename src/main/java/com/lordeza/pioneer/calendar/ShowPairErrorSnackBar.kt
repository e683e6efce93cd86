/*
 * Turns a Fuel error into a message through getErrorMessage and shows it as an error snackbar on
 * the activity.
 */
package com.lordeza.pioneer.calendar

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.extensions.getErrorMessage
import com.lordeza.pioneer.extensions.showSnackBarError

fun showPairErrorSnackBar(activity: BaseActivity, error: FuelError) {
    activity.showSnackBarError(error.getErrorMessage())
}
