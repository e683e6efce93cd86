/*
 * Holds the options for a training plan creation request, sent with snake_case keys. The
 * continuous and durationType fields carry no annotation, so Gson uses their Kotlin names as keys.
 * Every field except distanceUnit has a default, so callers must always supply a unit.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.training_plans.RaceChoice

data class CreateTrainingPlanRequest(@SerializedName("days_per_week") var daysPerWeek: Int = DAYS_PER_WEEK_DEFAULT,
                                     @SerializedName("hours_per_week") var hoursPerWeek: Int = 9,
                                     @SerializedName("distance_per_week") var distancePerWeek: Double = DISTANCE_PER_WEEK_DEFAULT,
                                     @SerializedName("distance_unit") var distanceUnit: Workout.Segment.DistanceUnit,
                                     @SerializedName("long_run_day") var longRunDay: Int = LONG_RUN_DAY_DEFAULT,
                                     @SerializedName("num_weeks") var numWeeks: Int = NUM_OF_WEEKS_DEFAULT,
                                     @SerializedName("race_target") var raceTarget: RaceChoice? = RaceChoice.Marathon,
                                     var continuous: Boolean = true,
                                     var durationType: Workout.Segment.DurationType = Workout.Segment.DurationType.Time) {

    /**
     * Defaults used by the constructor; hoursPerWeek instead defaults to a literal 9 with no
     * matching constant here.
     */
    companion object {
        const val DAYS_PER_WEEK_DEFAULT: Int = 4
        const val LONG_RUN_DAY_DEFAULT: Int = 5
        const val NUM_OF_WEEKS_DEFAULT: Int = 10
        const val DISTANCE_PER_WEEK_DEFAULT: Double = 30.0
    }
}
