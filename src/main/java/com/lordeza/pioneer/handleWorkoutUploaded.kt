package com.lordeza.pioneer

import com.lordeza.pioneer.messaging.NotificationType
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles an uploaded workout: refreshes the fragments, shows the run-uploaded modal
 * if the workout belongs to the Get Started flow, then refreshes the user info.
 */
suspend fun MainActivity.handleWorkoutUploaded(workoutId: Long) {
    // Fragment and loading UI work is forced onto the main thread.
    withContext(Dispatchers.Main) {
        updateAllFragmentsAndHideLoading()
    }
    GlobalVar.startedFlowDoneState?.workoutIds?.let { workoutIds ->
        if (workoutIds.contains(workoutId)) {
            // postValue is used because this line may run off the main thread.
            GlobalVar.showNotificationTypeModal.postValue(NotificationType.RUN_UPLOADED)
        }
    }
    withContext(Dispatchers.Main) {
        fetchUserInfoAndLaunchSingleCPRunError()
    }
}
