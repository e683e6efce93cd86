/*
 * Pairs an event with its course as one object parsed by Gson.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class EventAndCourse (
    @SerializedName("event") val event: Event,
    @SerializedName("course") val course: Course
)
