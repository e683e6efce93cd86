/*
 * Enumerates the ways a data field can be computed, each with a display title and the metrics it
 * may be applied to, and builds the matching DataFieldComputer. REAL_TIME and AVERAGE allow the
 * same five metrics, while ACCUMULATIVE allows distance, duration and elevation. getComputer
 * creates a new computer on each call, so every field keeps its own state.
 */
package com.lordeza.pioneer.run.datafieldcomputer

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.activity.ActivityMetric

enum class DataFieldComputationType(
    val primaryStringRes: Int,
    val metricsAvailable: List<ActivityMetric>
) {
    REAL_TIME(
        R.string.settings_activity_settings_audio_cues_title_real_time,
        arrayListOf(
            ActivityMetric.POWER,
            ActivityMetric.CADENCE,
            ActivityMetric.GROUND_CONTACT_TIME,
            ActivityMetric.PACE,
            ActivityMetric.VERTICAL_OSCILLATION
        )
    ),
    ACCUMULATIVE(
        R.string.title_accumulative,
        arrayListOf(ActivityMetric.DISTANCE, ActivityMetric.DURATION, ActivityMetric.ELEVATION)
    ),
    AVERAGE(
        R.string.title_average,
        arrayListOf(
            ActivityMetric.POWER,
            ActivityMetric.CADENCE,
            ActivityMetric.GROUND_CONTACT_TIME,
            ActivityMetric.PACE,
            ActivityMetric.VERTICAL_OSCILLATION
        )
    );

    /**
     * Real-time fields drop the secondary text, and the other types pass it through unchanged.
     */
    fun getSecondaryString(secondaryString: String) =
        if (this == REAL_TIME) "" else secondaryString

    fun getDisplayName(context: Context): String = context.getString(primaryStringRes)

    /**
     * Returns null when the type's required duration is missing: ACCUMULATIVE needs accumulative
     * and ignores averageDuration, AVERAGE needs averageDuration and ignores accumulative, and
     * REAL_TIME ignores both. Averaging computers are built with forceResetOnLap left false.
     */
    fun getComputer(
        accumulative: AccumulativeDurationType? = null,
        averageDuration: AverageDurationType? = null
    ): DataFieldComputer? {
        return when (this) {
            REAL_TIME -> RealTimeDataFieldComputer()
            ACCUMULATIVE -> {
                if (accumulative != null) {
                    AccumulativeDataFieldComputer(accumulativeDuration = accumulative)
                } else {
                    null
                }
            }
            AVERAGE -> {
                if (averageDuration != null) {
                    AveragingDataFieldComputer(type = averageDuration)
                } else {
                    null
                }
            }
        }
    }
}
