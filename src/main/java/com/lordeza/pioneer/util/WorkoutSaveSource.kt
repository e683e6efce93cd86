/*
 * Names the place a workout was saved from, each with its analytics id.
 */
package com.lordeza.pioneer.util

import com.lordeza.pioneer.model.Source

enum class WorkoutSaveSource(val analyticId: String) {
    BUILDER("builder"),
    CALENDAR("calendar"),
    LIBRARY("library"),
    SHARED_LIBRARY("sharedLibrary");

    companion object {
        /**
         * System-sourced workouts map to SHARED_LIBRARY; every other source maps to LIBRARY.
         */
        fun getCorrectLibraryBySource(source: Source): WorkoutSaveSource = if (source == Source.SYSTEM) SHARED_LIBRARY else LIBRARY
    }
}
