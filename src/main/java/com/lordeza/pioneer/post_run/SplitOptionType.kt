/*
 * Lists the ways a run's chart can be split, and gives each a display title and a sortOrder that
 * sets its list position.
 */
package com.lordeza.pioneer.post_run

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class SplitOptionType(val sortOrder: Int, @StringRes val titleStringRes: Int) {
    DETAIL(1, R.string.title_workout_detail),
    DISTANCE(3, R.string.title_distance),
    MANUAL(2, R.string.title_manual),
    SUMMARY(0, R.string.title_workout_summary);

    fun getTitle(context: Context): String =
        context.getString(titleStringRes)

    companion object {
        // Workouts get every option except MANUAL; other runs get only MANUAL and DISTANCE.
        fun getSplitOptions(isWorkout: Boolean): List<SplitOptionType> {
            return if (isWorkout) {
                return getWorkoutOptions()
            } else {
                getNonWorkoutOptions()
            }
        }

        // Declaration order differs from sortOrder, so sorting is needed; the result is SUMMARY,
        // DETAIL, DISTANCE.
        fun getWorkoutOptions(): List<SplitOptionType> {
            return entries
                .filter { it != MANUAL }
                .sortedBy { it.sortOrder }
        }

        // Yields MANUAL (2) then DISTANCE (3).
        fun getNonWorkoutOptions(): List<SplitOptionType> {
            return arrayListOf(MANUAL, DISTANCE)
                .sortedBy { it.sortOrder }
        }
    }
}
