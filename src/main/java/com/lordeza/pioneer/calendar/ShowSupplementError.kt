/*
 * Hides the loading indicator first, then shows a snackbar if the supplement call returned an
 * error.
 */
package com.lordeza.pioneer.calendar

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.extensions.showSnackBarDefaultError

internal fun CalendarFragment.showSupplementError(fuelError : FuelError?) {
    hideLoading()
    fuelError?.let{
        showSnackBarDefaultError(it)
    }
}
