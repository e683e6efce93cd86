/*
 * Orders WorkoutCollectionWithWorkouts items by their collection's order value, and the library
 * screen uses it when sorting is SortBy.ORDER. Items of any other type fail the cast.
 */
package com.lordeza.pioneer.workout_lib

import com.lordeza.pioneer.model.workout_library.WorkoutCollectionWithWorkouts

internal class CollectionOrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as WorkoutCollectionWithWorkouts).collection.order,
            (o2 as WorkoutCollectionWithWorkouts).collection.order
        )
    }
}
