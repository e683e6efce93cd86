package com.lordeza.pioneer

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.extensions.showSnackBarDefaultError

private suspend fun MainActivity.showSupplementRescheduleError(editSupplementError: FuelError?) {
    // Loading is hidden even on success; a null error shows no snackbar.
    hideLoading()
    editSupplementError?.let { error ->
        showSnackBarDefaultError(error)
    }
}
