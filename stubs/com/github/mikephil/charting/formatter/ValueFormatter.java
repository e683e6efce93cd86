// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// formatter.ValueFormatter, which turns values and axis values into text. Written from the app's
// calls: the app's formatters override one or both methods.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /** Axis labels read like values unless a formatter says otherwise. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
