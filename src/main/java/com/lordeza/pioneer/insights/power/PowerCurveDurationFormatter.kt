/*
 * Formats chart x-values as short duration labels, using the same logic for value labels and axis
 * labels. Each value is converted from a chart index to seconds, then shown in whole seconds,
 * minutes or hours, followed by the first character of the unit string.
 */
package com.lordeza.pioneer.insights.power

import android.content.Context
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lordeza.pioneer.R
import org.threeten.bp.Duration

class PowerCurveDurationFormatter(val context:Context) : ValueFormatter() {

    override fun getFormattedValue(value: Float) = getFormatFromValue(value)

    override fun getAxisLabel(value: Float, axis: AxisBase?) = getFormatFromValue(value)

    fun getFormatFromValue(value:Float): String {

        // `toLong()` truncates any fractional seconds.
        val duration = Duration.ofSeconds(PowerCurveInsight.indexToDuration(value).toLong())

        return when {
            // The thresholds are exclusive and each conversion truncates. For example, 90 seconds
            // falls under an hour and shows as "1" plus the minute unit's first character.
            duration < Duration.ofMinutes(1) ->
                "${duration.seconds}${context.getString(R.string.unit_only_sec).firstOrNull()}"
            duration < Duration.ofHours(1) ->
                "${duration.toMinutes()}${context.getString(R.string.unit_only_min).firstOrNull()}"
            else ->
                "${duration.toHours()}${context.getString(R.string.unit_only_hour).firstOrNull()}"
        }
    }
}
