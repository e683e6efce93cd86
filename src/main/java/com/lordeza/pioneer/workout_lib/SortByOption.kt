/*
 * Lists the fields workouts can be sorted by, each holding its label's string resource.
 */
package com.lordeza.pioneer.workout_lib

import com.lordeza.pioneer.R

enum class SortByOption(val stringRes: Int) {
    TITLE(R.string.title_title),
    DISTANCE(R.string.title_distance),
    DURATION(R.string.title_duration),
    STRESS(R.string.title_stress)
}
