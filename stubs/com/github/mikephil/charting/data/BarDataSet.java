// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// data.BarDataSet, bars or stacks of bars with their border, shadow and highlight alpha. Written
// from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends BarLineScatterCandleBubbleDataSet<BarEntry> implements IBarDataSet {

    private int mStackSize = 1;
    private final int mBarShadowColor = Color.rgb(215, 215, 215);
    private float mBarBorderWidth = 0f;
    private int mBarBorderColor = Color.BLACK;
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
        mHighLightColor = Color.BLACK;
        for (BarEntry e : values) {
            if (e != null && e.isStacked()) {
                mStackSize = Math.max(mStackSize, e.getYVals().length);
            }
        }
    }

    /** A stack spans from minus its negative sum to its positive sum. */
    @Override
    protected void calcMinMax(BarEntry e) {
        if (!e.isStacked()) {
            super.calcMinMax(e);
            return;
        }
        mXMin = Math.min(mXMin, e.getX());
        mXMax = Math.max(mXMax, e.getX());
        mYMin = Math.min(mYMin, -e.getNegativeSum());
        mYMax = Math.max(mYMax, e.getPositiveSum());
    }

    @Override
    public boolean isStacked() {
        return mStackSize > 1;
    }

    @Override
    public int getStackSize() {
        return mStackSize;
    }

    @Override
    public int getBarShadowColor() {
        return mBarShadowColor;
    }

    /** In dp; the renderer converts it. */
    @Override
    public float getBarBorderWidth() {
        return mBarBorderWidth;
    }

    public void setBarBorderWidth(float width) {
        mBarBorderWidth = width;
    }

    @Override
    public int getBarBorderColor() {
        return mBarBorderColor;
    }

    public void setBarBorderColor(int color) {
        mBarBorderColor = color;
    }

    /** 0 to 255. */
    @Override
    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }

    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }
}
