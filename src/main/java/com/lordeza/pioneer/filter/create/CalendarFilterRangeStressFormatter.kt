/*
 * Labels stress-score range bounds as whole numbers followed by the rss unit string.
 */
package com.lordeza.pioneer.filter.create

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.roundToIntOrZero
import java.text.NumberFormat

class CalendarFilterRangeStressFormatter(val context: Context) : CalendarFilterRangeFormatter() {
    val numberFormat: NumberFormat = NumberFormat.getInstance()

    override fun format(value: Double, exceedsMax: Boolean): String {
        // Set on each call on this instance's formatter, so no fraction digits appear.
        numberFormat.maximumFractionDigits = 0

        val number = numberFormat.format(value)
        val postfix = if (exceedsMax) "+ " else " "
        return "$number$postfix${context.getString(R.string.unit_only_rss)}"
    }

    override fun filter(value: Double): Double {
        // Snaps the value to a whole number first, so for example 87.4 is labelled as 87.
        return value.roundToIntOrZero().toDouble()
    }
}
