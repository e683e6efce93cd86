package com.lordeza.pioneer.util

import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.util.AnalyticsUtil.EventProperty

/**
 * A zero duration, stress or distance on userWorkoutInfo counts as unset and falls back to the
 * workout's estimate, then to 0. The source is sent as its Gson JSON string.
 */
fun UserWorkoutInfoWithWorkout.getAnalyticsProperties(): List<Pair<String, Any>> {
    return listOf(EventProperty.WorkoutID.id to itemId.toString(),
            EventProperty.WorkoutSource.id to App.instance.gson.toJson(userWorkoutInfo.source),
            EventProperty.RunDuration.id to if (userWorkoutInfo.duration == 0) workout?.estimateDuration
                    ?: 0 else userWorkoutInfo.duration,
            EventProperty.RunStress.id to if (userWorkoutInfo.stress == 0.0) workout?.estimateStress
                    ?: 0.0 else userWorkoutInfo.stress,
            EventProperty.RunDistance.id to if (userWorkoutInfo.distance == 0.0) workout?.estimateDistance
                    ?: 0.0 else userWorkoutInfo.distance,
            EventProperty.RunType.id to (workout?.runType ?: "")
    )
}

fun Workout.getAnalyticsProperties(): List<Pair<String, Any>> {
    return listOf(EventProperty.WorkoutID.id to this.id.toString(),
            EventProperty.RunDuration.id to (this.estimateDuration ?: 0.0),
            EventProperty.RunStress.id to (this.estimateStress ?: 0.0),
            EventProperty.RunDistance.id to (this.estimateDistance ?: 0.0),
            EventProperty.RunType.id to (this.runType ?: "")
    )
}

fun UserWorkoutInfo.getAnalyticsProperties(): List<Pair<String, Any>> {
    // Wraps this info so both receivers build the same property list.
    return UserWorkoutInfoWithWorkout().also { it.userWorkoutInfo = this }.getAnalyticsProperties()
}

fun WorkoutCollection.getAnalyticsProperties(): List<Pair<String, Any>> {
    // IsShared is true only for collections whose source is SYSTEM.
    return listOf(EventProperty.CollectionID.id to this.id,
        EventProperty.IsShared.id to (this.source == Source.SYSTEM))
}
