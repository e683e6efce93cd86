package com.lordeza.chart.line;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lordeza.chart.util.GradientColorRanges;

/**
 * A line data set extended with gradient ranges, an identifier, its own fill formatter and
 * per-point vertical lines.
 */
public interface ILordezaLineDataSet extends ILineDataSet {


    /**
     * Returns the defined gradient ranges of this DataSet (if any).
     */
    GradientColorRanges getGradientRanges();

    /**
     * Used in conjunction with LordezaLineData.getDataSetByIdentifier.</br>
     * Used to differentiate between different kinds of data - e.g. power vs. cadence.  Unlike LineDataSet label,
     * identifier is used for internal computations and is not intended to be shown to users.  Returns null by default.
     */
    String getIdentifier();

    /**
     * Returns the formatter that determines the fill line position of this DataSet.
     */
    ILordezaFillFormatter getLordezaFillFormatter();

    /**
     * If true, will draw a vertical line at the X-position of every data point within this data set.
     */
    boolean isDrawVerticalLineBelowDataPointsEnabled();

    /**
     * LordezaLineDataSet returns Float.MAX_VALUE unless it is set, and its copies carry the value
     * over.
     */
    float getMaxXSpaceBetweenDataPointsLine();

}
