/*
 * Tells the activity which deletion screen to open: training plan or workout.
 */
package com.lordeza.pioneer.getstarted.v2.deletegetstarted

enum class DeleteGetStartedType {
    DELETE_TP,
    DELETE_WORKOUT
}
