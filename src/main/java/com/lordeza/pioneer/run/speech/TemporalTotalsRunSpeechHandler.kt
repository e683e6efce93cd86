/*
 * Turns a run's selected metrics and their values into one speech string, grouped under localized
 * total and average titles.
 */
package com.lordeza.pioneer.run.speech

import android.content.Context
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.util.MeasurementUnit

class TemporalTotalsRunSpeechHandler(
    val activityMetrics: List<ActivityMetric>,
    val temporalTotalsSpeakMetrics: TemporalTotalsSpeakMetrics,

) : RunTextToSpeechHandler {

    override fun speechText(context: Context): String {
        val measureUnit = MeasurementUnit.globalVarUnit

        // Any metric outside TOTAL's set goes to AVERAGE, even one AVERAGE does not list. groupBy
        // keeps first-appearance order, so [POWER, DISTANCE] speaks the average group first.
        val metricsForSpeechType = activityMetrics.groupBy { metric ->
            if (SpeechType.TOTAL.availableMetrics.contains(metric)) SpeechType.TOTAL else SpeechType.AVERAGE
        }

        // A group whose values are all null, zero or unformattable becomes null and is dropped, so
        // the result can be empty. Otherwise a group reads as title, colon, then values joined by
        // ". " with a trailing ". ".
        val fullSpeechString = metricsForSpeechType.mapNotNull { (speechType, metrics) ->
            val speechTypeString = metrics.mapNotNull { metric ->
                val correctValue = temporalTotalsSpeakMetrics.getCorrectValueForMetric(metric)
                logd(this, "Metricc: $metric - CorrectValue: $correctValue")
                // Missing or zero values are not spoken
                if (correctValue != null && correctValue != 0.0) {
                    metric.metricValue(correctValue, measureUnit)?.toSpeakString(context).also {
                        logd(this, "Metricc Val: $metric - ToSpeak = $it")
                    }
                } else null
            }.takeIf { it.isNotEmpty() }?.let { speechStrings ->
                "${context.getString(speechType.speechTypeTitle)}: ${speechStrings.joinToString(". ", postfix = ". ")}"
            }

            speechTypeString
        }.joinToString("")

        return fullSpeechString
    }
}
