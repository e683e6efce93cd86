// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// formatter.DefaultAxisValueFormatter, axis labels with the axis's number of decimals. Written from
// the app's calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class DefaultAxisValueFormatter extends ValueFormatter {

    private final DecimalFormat format;
    private final int digits;

    public DefaultAxisValueFormatter(int digits) {
        this.digits = digits;
        format = DefaultValueFormatter.decimalFormat(digits);
    }

    public int getDecimalDigits() {
        return digits;
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
