package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail

/** Holds the runs, events, workouts and supplementals shown as calendar cards for a day. **/
data class DaySummaryCalendarItems(
        val runs: MutableList<RunSummary>,
        val events: MutableList<UserEventDetail>,
        val workouts: MutableList<UserWorkoutInfoWithWorkout> = mutableListOf(),
        val supplementals: MutableList<SupplementalInfo> = mutableListOf()
)
