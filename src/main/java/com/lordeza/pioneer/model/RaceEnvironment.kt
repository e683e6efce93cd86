/*
 * Merges race conditions from an event and its course: event values take precedence for elevation
 * and surface, while humidity and temperature come only from the event.
 */
package com.lordeza.pioneer.model

import com.lordeza.pioneer.extensions.isNotNullOrEmpty

data class RaceEnvironment(var elevation: Double? = null, var humidity: Double? = null, var temperature: Double? = null, var surfaceType: String? = null) {
    companion object {
        operator fun invoke(event: Event?, course: Course?): RaceEnvironment {
            // A course whose id is 0 is treated as no course, so only event data is used.
            if (course?.id == 0L) {
                return RaceEnvironment.invoke(event, null)
            } else {
                val elevation =  event?.elevation ?: course?.elevation
                val humidity = event?.humidity
                val temperature = event?.temperature
                val surface = if (event?.surface.isNotNullOrEmpty()) {
                    event?.surface
                } else {
                    course?.surface
                }
                return RaceEnvironment( elevation, humidity, temperature, surface)
            }
        }

        /**
         * Sentinel numbers for missing readings; the factory above stores null instead.
         */
        const val emptyElevation = -2000.0
        const val emptyHumidity = -1.0
        const val emptyTemperature = -1000.0

        val empty: RaceEnvironment = RaceEnvironment(null, null, null, null)
    }
}
