/*
 * Cue settings for spoken feedback. On top of the shared Cue fields, it holds whether to describe
 * workout segments and which metrics to announce. The primary constructor defaults to duration,
 * distance and power.
 */
package com.lordeza.pioneer.run.setting

import com.lordeza.pioneer.model.activity.ActivityMetric

class AudioCue(
    var workoutSegmentDetail: Boolean = true,
    var metricsToMention: List<ActivityMetric> = arrayListOf(
        ActivityMetric.DURATION, ActivityMetric.DISTANCE, ActivityMetric.POWER
    )
) : Cue() {

    /**
     * Sets every Cue field as well; its distance argument fills distanceInMetres, and
     * metricsToMention defaults to an empty list here.
     */
    constructor(distanceEnabled: Boolean = false,
                distance: Double? = null,
                durationEnabled: Boolean = false,
                duration: Double? = null,
                workoutSegmentChange: Boolean = true,
                workoutSegmentDetail: Boolean = true,
                powerOutsideWorkoutSegmentRange: Boolean = true,
                metricsToMention: List<ActivityMetric> = arrayListOf()
        ): this(workoutSegmentDetail, metricsToMention) {
            this.distanceEnabled = distanceEnabled
            this.distanceInMetres = distance
            this.durationEnabled = durationEnabled
            this.duration = duration
            this.workoutSegmentChange = workoutSegmentChange
            this.powerOutsideWorkoutSegmentRange = powerOutsideWorkoutSegmentRange
            this.metricsToMention = metricsToMention
    }
}
