/*
 * A NumberPicker that holds a value in either feet or meters, starting in the unit stored under
 * the user_unit preference. Subclasses supply the ranges, defaults, formatters and both
 * converters. convertToImperial and convertToMetric map the current value through a converter,
 * clamp it to the target range and then reapply range, value, unit and formatter through one
 * shared set routine. A single listener receives value changes both from user scrolling and from
 * programmatic setValue calls, including those made while switching units.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.fixFormatterBug

/**
 * Wrapper for a number picker that has two states:
 * imperial and metric. When switching from one to the other, the
 * values will be converted and the picker will keep itself locked between
 * the converted min and max values.
 */
abstract class ImperialMetricNumberPicker(private val imperialMin: Int,
                                          private val imperialMax: Int,
                                          imperialDefault: Int,
                                          private val metricMin: Int,
                                          private val metricMax: Int,
                                          metricDefault: Int,
                                          private val metricFormatter: NumberPicker.Formatter,
                                          private val imperialFormatter: NumberPicker.Formatter,
                                          private val metricToImperialConverter: (metricValue: Int) -> Int,
                                          private val imperialToMetricConverter: (imperialValue: Int) -> Int,
                                          context: Context,
                                          attrs: AttributeSet? = null): NumberPicker(context, attrs) {
    /**
     * Holds "feet" or "meters"; getFormatter throws for any other value.
     */
    private lateinit var currentState: String

    private var onValueChangedListener: (picker: NumberPicker, oldVal: Int, newVal: Int) -> Unit = { _: NumberPicker, _: Int, _: Int -> }

    init {
        setWrapSelectorWheel(false)

        when (App.prefs.getString("user_unit", "meters")) {
            "feet" -> {
                setImperial(imperialDefault)
            }
            "meters" -> {
                setMetric(metricDefault)
            }
        }
    }

    fun getFormatter(): NumberPicker.Formatter {
        return when (currentState) {
            "feet" -> {
                imperialFormatter
            }
            "meters" -> {
                metricFormatter
            }
            else -> throw Exception("${this::class.simpleName}: Unexpected unit")
        }
    }

    /**
     * Reports the change to the stored listener even for programmatic calls; the listener gets the
     * value as requested, before any clamping the base picker applies.
     */
    override fun setValue(value: Int) {
        val oldValue = this.value
        super.setValue(value)
        onValueChangedListener(this, oldValue, value)
    }

    /**
     * Stores the callback for the overridden setValue and also registers it with the base picker
     * so that user scrolls reach it.
     */
    fun setOnValueChangedListener(onValueChangedListener: (picker: NumberPicker, oldVal: Int, newVal: Int) -> Unit) {
        this.onValueChangedListener = onValueChangedListener
        super.setOnValueChangedListener { picker: NumberPicker?, oldVal: Int, newVal: Int ->
            onValueChangedListener(picker!!, oldVal, newVal)
        }
    }

    fun convertToImperial() {
        if (currentState != "feet") {
            // For example, if the converted value lands above imperialMax, the picker shows
            // imperialMax instead; a call made while already in feet does nothing.
            setImperial(metricToImperialConverter(value).coerceIn(imperialMin, imperialMax))
        }
    }
    fun convertToMetric() {
        if (currentState != "meters") {
            setMetric(imperialToMetricConverter(value).coerceIn(metricMin, metricMax))
        }
    }

    private fun setImperial(value: Int) {
        set(imperialMin, imperialMax, value, "feet")
    }
    private fun setMetric(value: Int) {
        set(metricMin, metricMax, value, "meters")
    }
    private fun set(min: Int, max: Int, value: Int, newState: String) {
        // The range is set before the value so the base picker clamps the value into the new
        // unit's bounds, and currentState is updated before getFormatter reads it.
        minValue = min
        maxValue = max
        // This goes through the overridden setValue, so the listener sees the old value in the
        // previous unit and the new value in the new one.
        this.value = value
        currentState = newState
        setFormatter(this.getFormatter())
        this.fixFormatterBug()
    }
}
