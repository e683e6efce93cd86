package com.lordeza.chart.line;

import android.graphics.DashPathEffect;

/**
 * Describes a vertical line drawn to a data point.
 */
public interface VerticalLineToDataPoint {

    /**
     * Whether this point gets its vertical line. The other getters style that line.
     */
    boolean drawVerticalLineToDataPoint();

    int getColorInt();

    float getWidthInPx();

    DashPathEffect getDashedEffect();
}
