/*
 * Analytics ids for where a workout was saved. logEvent attaches one under the workout save source
 * property.
 */
package com.lordeza.pioneer.util.analytics

import com.lordeza.pioneer.model.Source

enum class WorkoutSaveSource(val analyticId: String) {
    BUILDER("builder"),
    CALENDAR("calendar"),
    LIBRARY("library"),
    SHARED_LIBRARY("sharedLibrary");

    companion object {
        /**
         * A SYSTEM download maps to SHARED_LIBRARY, and every other source maps to LIBRARY.
         */
        fun getCorrectLibraryBySource(downloadSource: Source) = if (downloadSource == Source.SYSTEM) SHARED_LIBRARY else LIBRARY
    }
}
