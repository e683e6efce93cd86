/*
 * Lists the scopes an edit to a workout can apply to, each with a title string resource. It builds
 * the shown title, filling in day and workout-type text for the two broader scopes.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.TrainingPlanWorkoutType

/**
 * Options for which workouts an edit applies to
 */
enum class EditEventOption(
    val titleStringRes: Int,
    val textColorRes: Int = R.color.colorText,
    val endDrawableRes: Int? = null
) {
    ONLY_THIS_WORKOUT(
        titleStringRes = R.string.only_this_workout
    ),

    ALL_X_WORKOUTS_IN_THIS_PHASE(
        titleStringRes = R.string.all_x_workouts_in_phase
    ),

    ALL_X_WORKOUTS_IN_ALL_TP(
        titleStringRes = R.string.all_x_workouts_in_tp
    );

    /**
     * Only ONLY_THIS_WORKOUT uses its string as it is. The other two pass three format arguments
     * in the order from-day, type text, to-day, so their string resources must take them in that
     * order.
     */
    fun getDisplayTitle(context: Context, fromDayOfWeekText: String, toDayOfWeekText: String, type: TrainingPlanWorkoutType): String {
        return when (this) {
            ONLY_THIS_WORKOUT -> context.getString(titleStringRes)
            else -> context.getString(titleStringRes, fromDayOfWeekText, type.getDisplayText(context), toDayOfWeekText)
        }
    }
}
