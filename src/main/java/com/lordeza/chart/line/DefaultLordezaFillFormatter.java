/*
 * Picks the y-value a data set's fill extends to, based on the set's own range, the whole line
 * data's range and the chart's axis limits.
 */
package com.lordeza.chart.line;

public class DefaultLordezaFillFormatter implements ILordezaFillFormatter {
    @Override
    public float getFillLinePosition(ILordezaLineDataSet dataSet, LordezaLineDataProvider lordezaLineDataProvider) {
        final float fillMin;

        float chartMaxY = lordezaLineDataProvider.getYChartMax();
        float chartMinY = lordezaLineDataProvider.getYChartMin();

        LordezaLineData lineData = lordezaLineDataProvider.getLineData();

        // A set that crosses zero always fills to zero.
        if (dataSet.getYMax() > 0f && dataSet.getYMin() < 0f) {
            fillMin = 0f;
        } else {
            float max;
            float min;
            if (lineData.getYMax() > 0f)
                max = 0f;
            else
                max = chartMaxY;
            if (lineData.getYMin() < 0f)
                min = 0f;
            else
                min = chartMinY;

            // Non-negative sets fill down to min, all others up to max; with all data within 5..20
            // and chart min 2, min is 2, so the fill goes to 2.
            fillMin = dataSet.getYMin() >= 0f ? min : max;
        }
        return fillMin;
    }
}
