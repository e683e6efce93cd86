package com.lordeza.chart.line;

/**
 * A data point that can mark where a continuously drawn line should be broken into separate segments.
 */
public interface BreakLineDataPoint {
    /**
     * True marks this point as a place where the line is split into separate segments.
     */
    boolean isBreakingLinePoint();
}
