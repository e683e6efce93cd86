/*
 * Turns an optional Duration into clock-style text, a unit label, a title and a spoken phrase. The
 * secondary constructors convert Double or Long second counts into that single Duration, which
 * every method reads. getFormattedString hands the text to the companion's timeString and picks
 * padding from showUnit, while getUnitString chooses hour, minute or second labels from the same
 * hour and minute parts.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import java.text.NumberFormat
import kotlin.math.roundToInt
import org.threeten.bp.Duration

class DurationMetric(
    val duration: Duration?,
    val showUnit: Boolean = false,
    val abbreviateLongDurations: Boolean = false,
    val customTitle: String? = null,
    val allowNegative: Boolean = false
) : MetricValue() {

    override var hasSpaceBeforeUnit: Boolean = false

    companion object {
        val titleString = R.string.title_duration
        /**
         * JvmName renames the property getter so it does not clash on the JVM with the explicit
         * getHourUnitString function below; the minute and second pairs work the same way.
         */
        @get:JvmName("hourUnitStringRef")
        val hourUnitString = R.string.unit_only_hour
        @get:JvmName("minUnitStringRef")
        val minUnitString = R.string.unit_only_min
        @get:JvmName("secUnitStringRef")
        val secUnitString = R.string.unit_only_sec
        fun getHourUnitString() = hourUnitString
        fun getMinUnitString() = minUnitString
        fun getSecUnitString() = secUnitString
        val unitHhmm = R.string.time_unit_hhmm // 'HH:mm' - Time format with Hours and minutes
        val unitMmss = R.string.time_unit_mmss // 'mm:ss' - Time format with minutes and seconds


        /**
         * Gives H:MM:SS with at least one whole hour, M:SS with at least one minute, otherwise
         * 0:SS or bare seconds; only trailing parts are zero-padded. For example 3725 s gives
         * 1:02:05, 125 s gives 2:05, and 45 s gives 0:45 padded or 45 unpadded.
         */
        fun timeString(duration: Duration, padDurationsLessThanOneMin: Boolean = true): String {
            val formatter = NumberFormat.getNumberInstance()
            formatter.minimumIntegerDigits = 2

            if (duration.toHours() > 0) {
                return "${duration.toHours()}:${formatter.format(duration.toMinutesPart())}:${formatter.format(duration.toSecondsPart())}"
            }
            if (duration.toMinutesPart() > 0) {
                return "${duration.toMinutesPart()}:${formatter.format(duration.toSecondsPart())}"
            }

            return if (padDurationsLessThanOneMin) {
                "0:${formatter.format(duration.toSecondsPart())}"
            } else {
                duration.toSecondsPart().toString()
            }
        }
    }

    /**
     * Seconds round to the nearest whole second with ties going up, so 59.5 becomes one minute;
     * null stays null.
     */
    constructor(
        seconds: Double?,
        showUnit: Boolean = false,
        abbreviateLongDurations: Boolean = false,
        customTitle: String? = null,
        allowNegative: Boolean = false
    ) : this(
        seconds?.let { Duration.ofSeconds(it.roundToInt().toLong()) },
        showUnit,
        abbreviateLongDurations,
        customTitle,
        allowNegative
    )

    constructor(
        seconds: Long?,
        showUnit: Boolean = false,
        abbreviateLongDurations: Boolean = false,
        customTitle: String? = null,
        allowNegative: Boolean = false
    ) : this(
        seconds?.let { Duration.ofSeconds(it) },
        showUnit,
        abbreviateLongDurations,
        customTitle,
        allowNegative
    )

    override fun getFormattedString(): String? {
        val value = this.duration ?: return null
        // Padding applies only when no unit is shown; with a unit, a sub-minute value prints as
        // bare seconds beside the second label.
        val dontShowMinSpace = !showUnit

        // A minus sign is kept only when allowNegative is set, so -90 s gives -1:30; otherwise
        // zero and negative durations both give 0:00.
        return if (value.isNegative && allowNegative) {
            "-" + timeString(value.abs(), dontShowMinSpace)
        } else {
            if (value.isZero || value.isNegative) {
                "0:00"
            } else {
                timeString(value, dontShowMinSpace)
            }
        }
    }

    override fun getUnitString(context: Context): String {
        // With no duration the hour label is still returned, though the formatted text is null.
        if (this.duration == null) {
            return context.getString(hourUnitString)
        }
        // For example 45 s picks seconds, 125 s minutes and 3725 s hours.
        if (showUnit) {
            val unit = if ((this.duration.toHours() == 0L) && (this.duration.toMinutesPart() == 0)) {
                secUnitString
            } else if (this.duration.toHours() == 0L) {
                minUnitString
            } else {
                hourUnitString
            }
            return context.getString(unit)
        }
        return ""
    }

    override fun getTitleString(context: Context): String {
        return this.customTitle ?: context.getString(titleString)
    }

    override fun toSpeakString(context: Context): String? {
        // Parts are appended back to back in hour, minute, second order, each followed by its
        // localized word; zero parts are skipped, so a zero duration yields an empty string, not
        // null.
        val calendar = duration ?: return null
        var durationString = ""

        if (calendar.toHours() > 0) {
            durationString += "${calendar.toHours()} ${context.getString(R.string.race_power_hours_text)}"
        }

        if (calendar.toMinutesPart() > 0) {
            durationString += "${calendar.toMinutesPart()} ${context.getString(R.string.race_power_minutes_text)}"
        }

        if (calendar.toSecondsPart() > 0) {
            durationString += "${calendar.toSecondsPart()} ${context.getString(R.string.race_power_seconds_text)}"
        }

        return durationString
    }
}
