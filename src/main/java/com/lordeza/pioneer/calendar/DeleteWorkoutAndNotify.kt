/*
 * Deletes a workout through FuelUtil and removes it locally only if that call returns no error. On
 * success it may show the recommendation again and then updates the fragment on the main thread;
 * on failure it shows the error there instead.
 */
package com.lordeza.pioneer.calendar

import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteWorkoutAndNotify(
    item: UserWorkoutInfoWithWorkout,
    viewModel: LordezaViewModel,
    fragment: LordezaFragment,
    finishActivityAfterDeletingWkt: Boolean
) {
    // A null result means success. Any error leaves the local record in place.
    val error = FuelUtil.deleteWorkout(item.userWorkoutInfo)
    if (error == null) {
        viewModel.delete(item.userWorkoutInfo)

        // check if this was a recommended workout, that does not exist anymore. If so, reshow it
        val recommendedWorkout = GlobalVar.recommendedWorkouts.value?.id
        // The emptiness check stops a null recommendationId from matching a null recommended id.
        if (item.userWorkoutInfo.recommendationId.isNotNullOrEmpty() &&
            item.userWorkoutInfo.recommendationId == recommendedWorkout) {
            GlobalVar.showRecommendation(true)
        }

        // Fragment and activity calls need the main thread, so the result is handled there.
        withContext(Dispatchers.Main) {
            onDeleteWorkoutDone(fragment, finishActivityAfterDeletingWkt)
        }
    } else {
        withContext(Dispatchers.Main) {
            onDeleteWorkoutFailed(fragment, error)
        }
    }
}
