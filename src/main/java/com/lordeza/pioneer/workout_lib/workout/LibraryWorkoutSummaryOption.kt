/*
 * Lists the main summary-screen actions with a sort position, title and icon resources, and
 * whether workout-library access is needed. getOptionsFor filters the entries by access and
 * source, then returns them sorted.
 */
package com.lordeza.pioneer.workout_lib.workout

import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.Source

enum class LibraryWorkoutSummaryOption(
    val sortOrder: Int,
    val displayName: Int,
    val iconRes: Int,
    val onlyMemberAccess: Boolean = true
) {

    START_WORKOUT(
        0,
        R.string.title_start_run,
        R.drawable.ic_icon_start_run,
        false
    ),
    ADD_TO_CALENDAR(
        1,
        R.string.title_add_to_calendar,
        R.drawable.ic_add_to_calendar,
        false
    ),
    SAVE_TO_COLLECTION(
        2,
        R.string.title_save_to_collection,
        R.drawable.ic_save_to_library
    ),
    USE_AS_TEMPLATE(
        3,
        R.string.title_use_as_template,
        R.drawable.ic_workout_template
    ),

    ;

    companion object {

        fun getOptionsFor(
            source: Source,
            hasAccessToWorkoutLibrary: Boolean
        ): List<LibraryWorkoutSummaryOption> {
            val result: ArrayList<LibraryWorkoutSummaryOption> = ArrayList()
            for (option in entries) {
                // Without access, members-only entries are dropped, leaving only START_WORKOUT and
                // ADD_TO_CALENDAR.
                if (!hasAccessToWorkoutLibrary && option.onlyMemberAccess) continue
                // With access and Source.USER, the result is START_WORKOUT, ADD_TO_CALENDAR and
                // USE_AS_TEMPLATE.
                if (option == SAVE_TO_COLLECTION && source == Source.USER) continue
                result.add(option)
            }

            // The entries are iterated in declaration order and sortBy is stable, so any equal
            // sortOrder values would keep that order.
            result.sortBy { it.sortOrder }
            return result
        }
    }

}
