/*
 * Pairs an intensity with a whole-number count of seconds.
 */
package com.lordeza.pioneer.analysis

import com.lordeza.pioneer.model.activity.Intensity

data class IntensityMarker(
    val intensity: Intensity,
    val seconds: Int
)
