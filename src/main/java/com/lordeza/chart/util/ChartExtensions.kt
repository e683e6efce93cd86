/*
 * Chart data helpers: rounding to one significant digit, bounds-checked entry lookup, and reading
 * a number stored as Float or Double in an entry's data field.
 */
package com.lordeza.chart.util

import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.lordeza.chart.line.LordezaLineDataSet

import kotlin.math.ceil
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToInt

fun Double.roundedToNextSignificant(): Double {
    // Infinity, NaN and zero come back unchanged, since log10 would give no finite exponent for
    // them.
    if (this.isInfinite() || this.isNaN()) return this
    if (this == 0.0) return this

    val changeMultiplier: Double

    val absNumber = if (this < 0) -this else this

    // For 150, ceil(log10) is 3 and decs is -2, so 1.5 rounds to 2 and the result is 200. For
    // 0.0456, decs is 2, giving 0.05.
    val decs = 1 - ceil(log10(absNumber)).toInt()

    changeMultiplier = 10.0.pow(
        decs.toDouble()
    )

    return (this * changeMultiplier).roundToInt() / changeMultiplier
}


/**
 * Gives null instead of throwing for an index outside 0 until entryCount.
 */
fun <T : Entry> DataSet<T>.getSafeEntryForIndex(index: Int): T? =
    if (index in 0 until entryCount) getEntryForIndex(index) else null


fun Entry.getRawYValueOrZeroFloat(): Float {
    // Reads the data payload, not y. Any other type or null yields 0f.
    return this.data as? Float ?: (this.data as? Double)?.toFloat() ?: 0f
}

fun Entry.getRawYValueOrZeroDouble(): Double {
    return (this.data as? Float)?.toDouble() ?: (this.data as? Double) ?: 0.0
}

fun Entry.getRawYValueOrNullFloat(): Float? {
    // Same as above, but a missing or non-numeric payload yields null.
    return this.data as? Float ?: (this.data as? Double)?.toFloat() ?: null
}

fun Entry.getRawYValueOrNullDouble(): Double? {
    return (this.data as? Float)?.toDouble() ?: (this.data as? Double) ?: null
}

fun LordezaLineDataSet.nonNullValues() = this.values.filterNotNull()
