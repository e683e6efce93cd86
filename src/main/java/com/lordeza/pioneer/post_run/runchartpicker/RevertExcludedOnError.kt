/*
 * Passes the error and the restored excluded value, unchanged, to the error callback.
 */
package com.lordeza.pioneer.post_run.runchartpicker

import com.github.kittinunf.fuel.core.FuelError

internal suspend fun revertExcludedOnError(
    onError: (FuelError, Boolean) -> Unit,
    error: FuelError,
    previousExcluded: Boolean
) {
    onError(error, previousExcluded)
}
