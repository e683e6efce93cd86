package com.lordeza.pioneer

import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.room.RunSummary

private suspend fun MainActivity.openUploadedRun(
    run: RunSummary
) {
    // This path always passes true as openRun's third argument.
    PostRunActivity.openRun(run, this, true)
}
