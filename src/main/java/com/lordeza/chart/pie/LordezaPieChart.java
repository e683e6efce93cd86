/*
 * Draws a pie chart with one extra marker at the angle where a chosen value falls in the data
 * total. Each constructor swaps in the custom renderer, and onDraw asks that renderer to paint the
 * marker after the normal chart. The renderer reads the marker angle and colors back through this
 * class's getters, so setters take effect on the next draw.
 */
package com.lordeza.chart.pie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;

public class LordezaPieChart extends PieChart {
    /**
     * Null means no marker is drawn, because the angle getter then returns null.
     */
    private Float markerValue;
    private int markerColor = Color.WHITE;
    private int markerHoleColor = Color.BLACK;

    public LordezaPieChart(Context context) {
        super(context);
        // Replaces the renderer the superclass constructor set up; each constructor does this, so
        // every instance draws through the custom renderer.
        mRenderer = new LordezaPieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public LordezaPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new LordezaPieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public LordezaPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRenderer = new LordezaPieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The marker is drawn after the chart so it sits on top of the slices.
        super.onDraw(canvas);
        if(mRenderer instanceof LordezaPieChartRenderer){
            LordezaPieChartRenderer renderer = (LordezaPieChartRenderer)mRenderer;
            renderer.drawMarker(canvas);
        }
    }

    public Float getMarkerValue() {
        return markerValue;
    }

    /**
     * The marker value's share of the y-value sum is scaled to the maximum angle, and the sign is
     * ignored. For example, a value of 25 with a sum of 100 and a maximum angle of 360 gives 90
     * degrees.
     */
    public Float getMarkerAngleCalculated() {
        if(markerValue == null || mData == null) {
            return null;
        } else {
            float total = mData.getYValueSum();
            return (Math.abs(markerValue) / total)*mMaxAngle;
        }
    }

    public void setMarkerValue(Float markerValue) {
        this.markerValue = markerValue;
    }

    public int getMarkerColor() {
        return markerColor;
    }

    public void setMarkerColor(int markerColor) {
        this.markerColor = markerColor;
    }

    public void setMarkerHoleColor(int color) {
        markerHoleColor = color;
    }

    public int getMarkerHoleColor() {
        return markerHoleColor;
    }
}
