/*
 * Opens the given run summary through PostRunActivity.openRun, passing this activity and true.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.room.RunSummary

fun MainActivity.openPostRunActivity(runSummary: RunSummary) {
    PostRunActivity.openRun(runSummary, this, true)
}
