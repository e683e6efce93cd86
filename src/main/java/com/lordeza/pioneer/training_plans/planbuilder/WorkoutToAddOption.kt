/*
 * Lists the choices for adding an entry to a plan: the first three carry a workout type, the rest
 * a title string resource.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.TrainingPlanWorkoutType

enum class WorkoutToAddOption(val titleStringRes: Int? = null,
                              val tpWorkoutType: TrainingPlanWorkoutType? = null) {
    EASY(tpWorkoutType = TrainingPlanWorkoutType.EASY),
    WORKOUT(tpWorkoutType = TrainingPlanWorkoutType.WORKOUT),
    LONG_RUN(tpWorkoutType = TrainingPlanWorkoutType.LONG),
    CREATE_NEW(titleStringRes = R.string.title_create_new_workout),
    FROM_WORKOUT_LIBRARY(titleStringRes = R.string.title_from_workout_library),
    CREATE_EXERCISE(titleStringRes = R.string.title_exercise),
    CREATE_NOTE(titleStringRes = R.string.exercise_type_note);

    fun getDisplayTitle(context: Context): CharSequence {
        // Uses the workout type's text first, then the string resource, and returns an empty title
        // if neither is set.
        return tpWorkoutType?.getDisplayText(context) ?: titleStringRes?.let { context.getString(it) } ?: ""
    }
}
