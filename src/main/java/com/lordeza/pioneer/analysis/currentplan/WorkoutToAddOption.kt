/*
 * Lists the choices for adding a workout. Three map to a training plan workout type and two carry
 * their own title string resource, and getDisplayTitle takes its label from whichever is set.
 */
package com.lordeza.pioneer.analysis.currentplan

import android.content.Context

import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.TrainingPlanWorkoutType

enum class WorkoutToAddOption(
    val titleStringRes: Int? = null,
    val tpWorkoutType: TrainingPlanWorkoutType? = null) {
    EASY(tpWorkoutType = TrainingPlanWorkoutType.EASY),
    WORKOUT(tpWorkoutType = TrainingPlanWorkoutType.WORKOUT),
    LONG_RUN(tpWorkoutType = TrainingPlanWorkoutType.LONG),
    CREATE_NEW(R.string.title_create_new_workout),
    FROM_WORKOUT_LIBRARY(R.string.title_from_workout_library);

    fun getDisplayTitle(context: Context): CharSequence {
        // The workout type's text is used first, then the string resource; with neither set, the
        // title falls back to empty text.
        return tpWorkoutType?.getDisplayText(context) ?: titleStringRes?.let { context.getString(it) }.orEmpty()
    }
}
