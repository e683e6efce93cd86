/*
 * Marks whether a lap endpoint is a distance or duration.
 */
package com.lordeza.pioneer.model.activity.lap_endpoint_generator

enum class LapEndpointType {
    DISTANCE,
    DURATION
}
