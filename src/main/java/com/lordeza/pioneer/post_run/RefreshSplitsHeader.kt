package com.lordeza.pioneer.post_run

fun PostRunBaseFragment.refreshSplitsHeader() {
    // Delegates straight to updateSplitsHeader, with no attachment or thread check.
    updateSplitsHeader()
}
