/*
 * Shows a snackbar only when the edit returned an error, then always hides the loading indicator.
 */
package com.lordeza.pioneer.calendar

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.extensions.showSnackBarDefaultError

internal fun CalendarFragment.showEditSupplementResult(editSupplementError : FuelError?) {
    editSupplementError?.let {
        showSnackBarDefaultError(it)
    }
    hideLoading()
}
