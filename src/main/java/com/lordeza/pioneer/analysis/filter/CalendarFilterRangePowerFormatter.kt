package com.lordeza.pioneer.analysis.filter

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.roundToIntOrZero
import java.text.NumberFormat

/**
 * Rounds power to whole watts and prints it with the locale's number grouping and the watt label,
 * adding "+" for a bound past the maximum.
 */
class CalendarFilterRangePowerFormatter(val context: Context) : CalendarFilterRangeFormatter() {
    val numberFormat = NumberFormat.getInstance()

    override fun format(value: Double, exceedsMax: Boolean): String {
        // Set on every call on the shared NumberFormat so fractions are dropped, e.g. 1234.6
        // prints as 1,235 in an English locale.
        numberFormat.maximumFractionDigits = 0
        var power = numberFormat.format(value)
        power += if (exceedsMax) {
            "+ "
        }
        else {
            " "
        }
        power += context.getString(R.string.unit_only_watt)

        return power
    }

    override fun filter(value: Double): Double {
        return value.roundToIntOrZero().toDouble()
    }
}
