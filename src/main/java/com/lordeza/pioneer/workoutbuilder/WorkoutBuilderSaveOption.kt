/*
 * Save choices offered by the builder, each tied to its title string resource.
 */
package com.lordeza.pioneer.workoutbuilder

import com.lordeza.pioneer.R

enum class WorkoutBuilderSaveOption(val stringRes: Int) {
    ADD_TO_CALENDAR(R.string.title_add_to_calendar),
    SAVE_TO_LIBRARY(R.string.title_save_to_library)
}
