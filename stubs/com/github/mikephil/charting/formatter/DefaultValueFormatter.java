// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// formatter.DefaultValueFormatter, values with a fixed number of decimals and grouped thousands.
// Written from the app's calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class DefaultValueFormatter extends ValueFormatter {

    private final DecimalFormat format;

    public DefaultValueFormatter(int digits) {
        format = decimalFormat(digits);
    }

    /** "###,###,##0" with the given number of decimals, e.g. 2 gives 1,234.57. */
    static DecimalFormat decimalFormat(int digits) {
        StringBuilder pattern = new StringBuilder("###,###,##0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString());
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
