/*
 * Contract for receivers told the date of a created workout, passed as a string.
 */
package com.lordeza.pioneer.workoutbuilder

interface OnWorkoutCreatedRedirectsToCalendar {
    fun handleWorkoutCreatedInCalendar(dateAsString: String)
}
