package com.lordeza.chart.line;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.lordeza.chart.util.ChartExtensionsKt;
import com.lordeza.chart.util.GradientColorRanges;

import java.util.ArrayList;
import java.util.List;

/**
 * A LineDataSet that also holds the Lordeza-specific settings and can copy itself without null
 * entries.
 */
public class LordezaLineDataSet extends LineDataSet implements ILordezaLineDataSet {

    private DashPathEffect dashPathEffectHighlight;

    /**
     * Never null: setFillFormatter falls back to a new default when given null.
     */
    private ILordezaFillFormatter mFillFormatter = new DefaultLordezaFillFormatter();
    private String identifier = null;
    private GradientColorRanges gradientRanges = null;
    /**
     * Float.MAX_VALUE unless set.
     */
    private float maxContinuousLineXSpaceBetweenDataPoints = Float.MAX_VALUE;
    private boolean isDrawVerticalLineBelowDataPointsEnabled = false;


    public LordezaLineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public GradientColorRanges getGradientRanges() {
        return gradientRanges;
    }

    /**
     * Sets the gradient color ranges of this DataSet.
     *
     * @param gradientRanges the ranges to use, or null for none
     */
    public void setGradientRanges(GradientColorRanges gradientRanges) {
        this.gradientRanges = gradientRanges;
    }

    @Override
    public ILordezaFillFormatter getLordezaFillFormatter() {
        return mFillFormatter;
    }

    /**
     * Used in conjunction with LordezaLineData.getDataSetByIdentifier.</br>
     * Used to differentiate between different kinds of data - e.g. power vs. cadence.  Unlike LineDataSet label,
     * identifier is used for internal computations and is not intended to be shown to users.  Returns null by default.
     */
    @Override
    public String getIdentifier() {
        return identifier;
    }

    public void setFillFormatter(ILordezaFillFormatter formatter) {
        // Null restores the default formatter instead of clearing it.
        if (formatter == null)
            mFillFormatter = new DefaultLordezaFillFormatter();
        else
            mFillFormatter = formatter;
    }

    /**
     * Used in conjunction with LordezaLineData.getDataSetByIdentifier.  </br>
     * Used to differentiate between different kinds of data - e.g. power vs. cadence.  Unlike LineDataSet label,
     * identifier is used for internal computations and is not meant to be shown to users.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public DashPathEffect getDashPathEffectHighlight() {
        return dashPathEffectHighlight;
    }

    public void setDashPathEffectHighlight(DashPathEffect dashPathEffectHighlight) {
        this.dashPathEffectHighlight = dashPathEffectHighlight;
    }

    /**
     * Returns LordezaLineDataSet instance with same settings as this LordezaLineDataSet,
     * but without null object data points contained within firstIndex and endIndex
     */
    public LordezaLineDataSet copyWithoutNulls(
            int firstIndex,
            int endIndex) {
        List<Entry> values = new ArrayList<>();
        // Bounds are clamped to the list, and endIndex is exclusive. With 10 values,
        // copyWithoutNulls(-3, 20) copies indices 0..9. If firstIndex is not below endIndex, the
        // copy is empty.
        int saneStartIndex = Math.max(firstIndex, 0);
        int saneEndIndex = Math.min(endIndex, mValues.size());
        for (int i = saneStartIndex; i < saneEndIndex; i++) {
            Entry e = mValues.get(i);
            if (e != null) {
                // Entries are copied rather than shared, and each copy's data object is replaced
                // with the result of getRawYValueOrZeroFloat.
                Entry toAdd = e.copy();
                toAdd.setData(ChartExtensionsKt.getRawYValueOrZeroFloat(toAdd));
                values.add(toAdd);
            }
        }
        LordezaLineDataSet copy = new LordezaLineDataSet(values, getLabel());
        // copy() brings over styling, highlight settings, gradient ranges and the gap limit, but
        // not the identifier or the Lordeza fill formatter. The identifier is set below, and the
        // copy keeps a default fill formatter.
        copy(copy);
        copy.setIdentifier(this.identifier);
        copy.setMaxXSpaceBetweenDataPointsLine(this.maxContinuousLineXSpaceBetweenDataPoints);
        return copy;
    }

    /**
     * Copies every index, skipping null entries.
     */
    public LordezaLineDataSet copyWithoutNulls() {
        return copyWithoutNulls(0, this.mValues.size());
    }

    /**
     * Produces the same result as copyWithoutNulls() over the whole list.
     */
    public LordezaLineDataSet copyLordezaLineDataSet() {
        List<Entry> values = new ArrayList<>();
        for (int i = 0; i < mValues.size(); i++) {
            Entry e = mValues.get(i);
            if (e != null) {
                Entry toAdd = e.copy();
                toAdd.setData(ChartExtensionsKt.getRawYValueOrZeroFloat(toAdd));
                values.add(toAdd);
            }
        }
        LordezaLineDataSet copy = new LordezaLineDataSet(values, getLabel());
        copy(copy);
        copy.setIdentifier(this.identifier);
        copy.setMaxXSpaceBetweenDataPointsLine(this.maxContinuousLineXSpaceBetweenDataPoints);
        return copy;
    }

    @Override
    public float getMaxXSpaceBetweenDataPointsLine() {
        return maxContinuousLineXSpaceBetweenDataPoints;
    }

    public void setMaxXSpaceBetweenDataPointsLine(float maxXSpaceBetweenDataPointsLine) {
        this.maxContinuousLineXSpaceBetweenDataPoints = maxXSpaceBetweenDataPointsLine;
    }

    @Override
    public boolean isDrawVerticalLineBelowDataPointsEnabled() {
        return isDrawVerticalLineBelowDataPointsEnabled;
    }

    public void setIsDrawVerticalLineBelowDataPointsEnabled(boolean isDrawVerticalLineBelowDataPointsEnabled) {
        this.isDrawVerticalLineBelowDataPointsEnabled = isDrawVerticalLineBelowDataPointsEnabled;
    }

    @Override
    protected void copy(LineDataSet lineDataSet) {
        // Settings beyond super.copy are transferred here. The Lordeza-only fields are applied only
        // when the target is a LordezaLineDataSet. Gradient ranges are shared by reference, not
        // duplicated.
        super.copy(lineDataSet);
        lineDataSet.setDrawCircles(isDrawCirclesEnabled());
        lineDataSet.setHighlightEnabled(isHighlightEnabled());
        lineDataSet.setHighLightColor(getHighLightColor());
        lineDataSet.setHighlightLineWidth(getHighlightLineWidth());
        lineDataSet.setDrawHorizontalHighlightIndicator(isHorizontalHighlightIndicatorEnabled());
        if (lineDataSet instanceof LordezaLineDataSet) {
            LordezaLineDataSet lordezaLineDataSet = (LordezaLineDataSet)lineDataSet;
            lordezaLineDataSet.setDashPathEffectHighlight(getDashPathEffectHighlight());
            lordezaLineDataSet.setGradientRanges(getGradientRanges());
            lordezaLineDataSet.setIsDrawVerticalLineBelowDataPointsEnabled(isDrawVerticalLineBelowDataPointsEnabled());
            lordezaLineDataSet.setMaxXSpaceBetweenDataPointsLine(getMaxXSpaceBetweenDataPointsLine());
        }
    }
}
