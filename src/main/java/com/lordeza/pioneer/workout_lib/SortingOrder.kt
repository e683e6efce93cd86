/*
 * The two directions a sort can run in: ascending or descending.
 */
package com.lordeza.pioneer.workout_lib

enum class SortingOrder {
    ASCENDING,
    DESCENDING
}
