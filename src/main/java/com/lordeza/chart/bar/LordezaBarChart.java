package com.lordeza.chart.bar;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.lordeza.chart.base.LordezaBarLineChartBase;

/**
 * Bar chart on the Lordeza base, drawn by LordezaBarChartRenderer.
 */
public class LordezaBarChart extends LordezaBarLineChartBase<BarData> implements BarDataProvider {

    private boolean drawValueAboveBar = true;
    private boolean drawBarShadow = false;

    public LordezaBarChart(Context context) {
        super(context);
    }

    public LordezaBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LordezaBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();

        mRenderer = new LordezaBarChartRenderer(this, mAnimator, mViewPortHandler);

        // Half a bar slot on each side, so the first and last bars are drawn whole.
        mXAxis.setSpaceMin(0.5f);
        mXAxis.setSpaceMax(0.5f);
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return drawValueAboveBar;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }
}
