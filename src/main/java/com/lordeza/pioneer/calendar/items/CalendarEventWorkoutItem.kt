/*
 * Picks which workout actions a calendar entry offers, depending on whether its source is a
 * Lordeza workout.
 */
package com.lordeza.pioneer.calendar.items

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.workout.Source

enum class CalendarEventWorkoutItem(val sortOrder: Int, @StringRes val menuDisplayString: Int, @ColorRes val colorRes: Int? = null) {
    RESCHEDULE(0, R.string.action_reschedule),
    START_RUN(1, R.string.action_start_run),
    HOW_TO(2, R.string.action_how_to),
    DELETE(3, R.string.action_delete, R.color.colorRed);

    companion object {
        fun getOptionsFor(source: Source) : List<CalendarEventWorkoutItem> {
            val isLordezaWorkout = source.isLordezaWorkout()

            // Order comes from sortOrder, not declaration order, so changing sortOrder reorders
            // the menu.
            return CalendarEventWorkoutItem.entries
                .sortedBy { it.sortOrder }
                .filter {
                    // The when covers every entry without an else, so adding an entry will not
                    // compile until it is handled here. Example: a non-Lordeza source yields
                    // START_RUN then HOW_TO.
                    when (it) {
                        // Reschedule and delete appear only for Lordeza workouts.
                        RESCHEDULE, DELETE -> isLordezaWorkout
                        START_RUN, HOW_TO -> true
                    }
                }
        }
    }
}
