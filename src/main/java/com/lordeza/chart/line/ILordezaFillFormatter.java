package com.lordeza.chart.line;

/**
 * Determines the y-position the fill of a LordezaLineDataSet extends to.
 */
public interface ILordezaFillFormatter {

    /**
     * Returns the y value, in data units, that the fill of dataSet reaches.
     */
    float getFillLinePosition(ILordezaLineDataSet dataSet, LordezaLineDataProvider lordezaLineDataProvider);
}
