/*
 * Describes one picker column: an inclusive min..max range, an optional selected value, an opaque
 * type tag that is passed back on selection, and a display formatter. The companion turns a
 * Duration into hour, minute and second columns that are ready for
 * FlexibleNumberPicker.setupWithItems.
 */
package com.lordeza.pioneer.custom_views.flexiblenumberpicker

import android.content.Context
import android.widget.NumberPicker
import com.lordeza.pioneer.R
import com.lordeza.pioneer.workoutbuilder.duration.InnerPickerType
import org.threeten.bp.Duration

data class MinMaxValFormatter(val min: Int,
                              val max: Int,
                              val selectedValue: Int? = null,
                              val type: Any? = null,
                              val formatter: NumberPicker.Formatter? = null) {

    companion object {
        /**
         * Example: 1h 5m 30s gives hour 1, minute 5 and second 30. With showOnlyHours it gives
         * only hour 1.
         */
        fun getDurationMinMaxValueFormatter(context: Context, duration: Duration, showOnlyHours: Boolean = false): List<MinMaxValFormatter> {
            // The unit string is looked up each time a value is formatted, so the label is the
            // number, a space, then the unit.
            val numberFormatterHour: NumberPicker.Formatter =
                NumberPicker.Formatter { `value` -> "$value ${context.getString(R.string.unit_only_hour)}" }
            // toHours is the total number of hours, so durations of a day or more can exceed the
            // 0..24 range.
            val mmvHour = MinMaxValFormatter(0, 24, duration.toHours().toInt(), InnerPickerType.HOUR, numberFormatterHour)

            if (showOnlyHours) {
                // Minutes and seconds of the duration are dropped, leaving a single column.
                return arrayListOf(mmvHour)
            }
            else {
                val numberFormatterMin: NumberPicker.Formatter =
                    NumberPicker.Formatter { `value` -> "$value ${context.getString(R.string.unit_only_min)}" }
                // toMinutesPart and toSecondsPart stay within 0..59, which matches these ranges.
                val mmvMin = MinMaxValFormatter(0, 59, duration.toMinutesPart(), InnerPickerType.MINUTE, numberFormatterMin)


                val numberFormatterSec: NumberPicker.Formatter =
                    NumberPicker.Formatter { `value` -> "$value ${context.getString(R.string.unit_only_sec)}" }
                val mmvSec = MinMaxValFormatter(0, 59, duration.toSecondsPart(), InnerPickerType.SECOND, numberFormatterSec)

                return arrayListOf(mmvHour, mmvMin, mmvSec)
            }
        }
    }
}
