/*
 * Holds one summary period's training totals, read from JSON by Gson through the serialized names,
 * and returns any of them as a Double for a chosen SummaryMetric.
 */
package com.lordeza.pioneer.model.summary

import com.google.gson.annotations.SerializedName

import org.threeten.bp.Duration

data class SummaryItem (@SerializedName("dateString")
                       var dateString: String = "",

                       @SerializedName("stress")
                       var stress: Double = 0.0,

                       @SerializedName("distance")
                       var distance: Double = 0.0,

                       @SerializedName("duration")
                       var duration: Double = 0.0, // In Hours

                       @SerializedName("gain")
                       var gain: Double = 0.0,

                       @SerializedName("runCount")
                       var runCount: Int = 0
){
    /**
     * Every SummaryMetric value has a branch, so the when needs no else. Only DURATION is
     * rescaled; the other stored values come back as they are.
     */
    fun getValueBySummaryMetric(summaryMetric: SummaryMetric) : Double {
        return when(summaryMetric) {
            SummaryMetric.STRESS -> stress
            SummaryMetric.DISTANCE -> distance
            // Duration is stored in hours and returned in minutes, multiplied by 60 minutes per
            // hour. For example, 1.5 hours gives 1.5 * 60 = 90.0.
            SummaryMetric.DURATION -> duration * Duration.ofHours(1).toMinutes()
            SummaryMetric.GAIN -> gain
            SummaryMetric.RUN_COUNT -> runCount.toDouble()
            // A summary item carries no lower body stress.
            SummaryMetric.LBSS -> 0.0
        }

    }
}
