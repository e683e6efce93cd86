/*
 * Passes a detail to the completion callback with a null error; the download path calls it on
 * Main.
 */
package com.lordeza.pioneer.post_run.runchartpicker

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.model.activity.ActivityDetail

internal suspend fun invokeOnCompleteWithDetail(
    onComplete: (ActivityDetail?, FuelError?) -> Unit,
    detail: ActivityDetail?
) {
    onComplete(detail, null)
}
