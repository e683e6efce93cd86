/*
 * Holds a week's workouts and supplemental infos as lists of mutable lists, and can move every
 * entry's day by one offset.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.network.model.WorkoutInfoIrs

data class PlanBuilderTrainingPlanWeek(var dailyWorkouts: List<MutableList<WorkoutInfoIrs>>,
                                       var supplementalInfos: List<MutableList<SupplementalInfo>>) {
    /**
     * Changes the entries in place, so any other holder of them sees the shift; a null
     * supplemental day stays null.
     */
    fun shiftDaysOfContents(shiftDays: Int) {
        dailyWorkouts.forEach {
            it.forEach {
                it.info.day += shiftDays
            }
        }
        supplementalInfos.forEach {
            it.forEach {
                it.day = it.day?.plus(shiftDays)
            }
        }
    }
}
