/*
 * A Cue set up for vibration, whose constructor copies its arguments into the inherited Cue
 * properties and stores distance as distanceInMetres.
 */
package com.lordeza.pioneer.run.setting

/**
 * By default only segment changes and power leaving the segment range are on, while distance and
 * duration are off with null values.
 */
class VibrationCue(
    distanceEnabled: Boolean = false,
    distance: Double? = null,
    durationEnabled: Boolean = false,
    duration: Double? = null,
    workoutSegmentChange: Boolean = true,
    powerOutsideWorkoutSegmentRange: Boolean = true
) : Cue() {
    init {
        this.distanceEnabled = distanceEnabled
        this.distanceInMetres = distance
        this.durationEnabled = durationEnabled
        this.duration = duration
        this.workoutSegmentChange = workoutSegmentChange
        this.powerOutsideWorkoutSegmentRange = powerOutsideWorkoutSegmentRange
    }
}
