package com.lordeza.pioneer.post_run

/**
 * Updates the workout info header icon, the splits header and the notes.
 */
internal fun PostRunBaseFragment.updateWorkoutViewsOnMain() {
    // The icon becomes null when the workout, its info or its source is missing.
    fragmentPostRunBinding.summaryHeader?.setStartIcon(sharedViewModel.workout?.userWorkoutInfo?.source?.getSmallSizedDrawable())
    updateSplitsHeader()
    updateNotes()
}
