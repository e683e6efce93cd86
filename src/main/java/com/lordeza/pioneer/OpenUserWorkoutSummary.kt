package com.lordeza.pioneer

import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.training_plans.WorkoutSummaryActivity

private suspend fun MainActivity.openUserWorkoutSummary(userWorkout: UserWorkoutInfoWithWorkout) {
    // The summary receives the day from userWorkoutInfo.date, not the current date.
    WorkoutSummaryActivity.goToUserWorkoutSummaryActivity(
        this,
        userWorkout,
        userWorkout.userWorkoutInfo.date.toLocalDate(),
        registerForTreadmillStartRun
    )
}
