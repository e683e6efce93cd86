/*
 * Downloads or updates runs, requesting only the fields uw and ua.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.util.CalendarDownloader

fun fetchUserInfoWorkoutsAndActivitiesSummary() {
    CalendarDownloader().downloadOrUpdateRuns(mapOf("fields" to "uw,ua"))
}
