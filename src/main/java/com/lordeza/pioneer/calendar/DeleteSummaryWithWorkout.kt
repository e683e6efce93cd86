/*
 * Removes a run summary through the view model, first removing any workout info linked to it by
 * id.
 */
package com.lordeza.pioneer.calendar

import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaViewModel

internal suspend fun deleteSummaryWithWorkout(
    runWorkoutId: Long?,
    viewModel: LordezaViewModel,
    item: RunSummary
) {
    if (runWorkoutId != null) {
        val infoForWkt = viewModel.getUserWorkoutInfo(runWorkoutId)
        if (infoForWkt != null) {
            viewModel.delete(infoForWkt)
        }
    }
    // This runs in every case, even when the id is null or no info is found.
    viewModel.delete(item)
}
