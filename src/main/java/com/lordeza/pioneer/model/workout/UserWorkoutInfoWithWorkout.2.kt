package com.lordeza.pioneer.model.workout

import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan

/**
 * Filters the workouts, removing the [Workout]s that shouldn't be displayed in the calendar.
 *
 * @param plans The user's training plans, used to hide workouts of paused plans.
 */
fun List<UserWorkoutInfoWithWorkout>.filterWorkoutsToDisplayInCalendar(
    plans: List<UserTrainingPlanInfoWithTrainingPlan>
): List<UserWorkoutInfoWithWorkout> {
    // Keyed by the plan id as a string so it can be matched against a workout's sourceID; plans
    // without an id share the null key.
    val planMap = plans.groupBy { workoutsFromUserPlan ->
        workoutsFromUserPlan.userTrainingPlanInfo?.id?.toString()
    }
    // Hide workouts of paused plans, completed workouts and workouts without blocks.
    return filter {
        val isInUserPlan = it.userWorkoutInfo.source == Source.Lordeza || it.userWorkoutInfo.source == Source.LordezaWorkout
        // If several plans share an id, only the first one decides the paused state; no matching
        // plan counts as not paused.
        val userTrainingPlan = planMap[it.userWorkoutInfo.sourceID]?.firstOrNull()
        val isPaused = isInUserPlan && userTrainingPlan?.userTrainingPlanInfo?.paused == true
        val isalreadyCompleted = it.userWorkoutInfo.activityID.isNotNullOrBlank()
        // Only null blocks count as empty; an empty blocks list is still shown.
        val isEmpty = it.workout?.blocks == null
        !isPaused && !isalreadyCompleted && !isEmpty
    }
}
