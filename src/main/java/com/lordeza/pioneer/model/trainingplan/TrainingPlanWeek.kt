package com.lordeza.pioneer.model.trainingplan

import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.RunSummary
import org.threeten.bp.LocalDate

/**
 * All properties are var, so equals and hashCode change if a field is reassigned.
 */
data class TrainingPlanWeek (
    // Workouts planned for each day of the week
    var dailyWorkouts: List<List<UserWorkoutInfoWithWorkout>>,
    var dailyRuns: List<List<RunSummary>>,
    var supplementalInfos: List<List<SupplementalInfo>>,
    // First day of the current week, local date
    var firstDayOfWeekLocalDate: LocalDate
)
