/*
 * Refreshes the fragment's splits header by calling updateSplitsHeader.
 */
package com.lordeza.pioneer.post_run

fun PostRunBaseFragment.applyWorkoutSplitsOnMain() {
    updateSplitsHeader()
}
