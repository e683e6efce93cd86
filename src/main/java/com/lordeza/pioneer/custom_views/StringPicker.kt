/*
 * NumberPicker that shows a list of strings and reports changes as strings rather than indices.
 * The listener kept by setOnValueChangedListener serves both the platform callback and the
 * displayValue setter.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import java.util.NoSuchElementException

class StringPicker(
    context: Context,
    attrs: AttributeSet? = null
) :
    NumberPicker(context, attrs) {

    private var onValueChangedListener: (picker: NumberPicker, oldVal: String, newVal: String) -> Unit =
        { _, _, _ -> }

    init {
        descendantFocusability = 393216
        wrapSelectorWheel = false
    }

    override fun setDisplayedValues(displayedValues: Array<out String>?) {
        if (displayedValues != null) {
            // Clearing the old strings first lets min and max move without being checked against
            // the old array; for three values the range becomes 0..2, and null leaves the range
            // unchanged.
            super.setDisplayedValues(null)
            minValue = 0
            maxValue = displayedValues.size - 1
        }

        super.setDisplayedValues(displayedValues)
    }

    fun setOnValueChangedListener(
        onValueChangedListener: (picker: NumberPicker, oldVal: String, newVal: String) -> Unit
    ) {
        this.onValueChangedListener = onValueChangedListener
        super.setOnValueChangedListener { picker, oldVal, newVal ->
            val oldValue = displayedValues[oldVal]
            val newValue = displayedValues[newVal]
            onValueChangedListener(picker, oldValue, newValue)
        }
    }

    var displayValue: String
        get() = displayedValues[value]
        set(displayValue) {
            val index = displayedValues.indexOfFirst { it == displayValue }
            if (index == -1) throw NoSuchElementException()
            val oldValue = value
            value = index
            // Setting value in code does not fire NumberPicker's own listener, so the stored one
            // is called here, even when the index did not change.
            onValueChangedListener(
                this,
                displayedValues[oldValue],
                displayedValues[value]
            )
        }

}
