/*
 * Holds optional elevation, humidity and temperature readings, with an all-null instance shared
 * through empty.
 */
package com.lordeza.pioneer.model

data class TrainingEnvironment(
    var elevation: Double?,
    var humidity: Double?,
    var temperature: Double?
) {
    companion object {
        val empty = TrainingEnvironment(
            elevation = null,
            humidity = null,
            temperature = null
        )
    }
}
