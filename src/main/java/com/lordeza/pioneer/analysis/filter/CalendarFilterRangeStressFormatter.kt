/*
 * Rounds a stress score to a whole number and prints it with locale grouping and the rss unit
 * label, adding "+" for a bound past the maximum.
 */
package com.lordeza.pioneer.analysis.filter

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.roundToIntOrZero
import java.text.NumberFormat

class CalendarFilterRangeStressFormatter(val context: Context) : CalendarFilterRangeFormatter() {
    val numberFormat = NumberFormat.getInstance()

    override fun format(value: Double, exceedsMax: Boolean): String {
        // Set on every call on the shared NumberFormat so no fraction is shown, e.g. 87.4 prints
        // as 87.
        numberFormat.maximumFractionDigits = 0
        var formattedValue = numberFormat.format(value)
        formattedValue += if (exceedsMax) {
            "+ "
        }
        else {
            " "
        }
        formattedValue += context.getString(R.string.unit_only_rss)

        return formattedValue
    }

    override fun filter(value: Double): Double {
        return value.roundToIntOrZero().toDouble()
    }
}
