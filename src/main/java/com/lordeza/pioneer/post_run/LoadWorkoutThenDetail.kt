/*
 * Updates workout info for workoutId first, then fills activity-detail data.
 */
package com.lordeza.pioneer.post_run

suspend fun PostRunBaseFragment.refreshWorkoutAnalysisAccess() {
    updateWorkoutInfoWith(workoutId, true)
    fillDataWithActivityDetail()
}
