/*
 * Holds the color, stroke width and optional dash effect that LordezaBarChartRenderer reads
 * through ILordezaBarDataSet when it strokes a highlight line. Until they are set, the color and
 * width stay 0 and the dash effect stays null.
 */
package com.lordeza.chart.bar;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Bar data set carrying the style of the vertical highlight line drawn by LordezaBarChartRenderer.
 */
public class LordezaBarDataSet extends BarDataSet implements ILordezaBarDataSet {

    private float highlightLineWidth;
    private int highLightLineColor;
    private DashPathEffect dashPathEffectHighlight;

    public LordezaBarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    /**
     * The width is given in dp but stored in pixels, so the getter's value goes straight to
     * setStrokeWidth.
     */
    public void setHighlightLineWidth(float width) {
        this.highlightLineWidth = Utils.convertDpToPixel(width);
    }

    @Override
    public int getHighLightLineColor() {
        return highLightLineColor;
    }

    public void setHighLightLineColor(int color) {
        this.highLightLineColor = color;
    }

    @Override
    public DashPathEffect getDashPathEffectHighlight() {
        return dashPathEffectHighlight;
    }

    public void setDashPathEffectHighlight(DashPathEffect dashPathEffectHighlight) {
        this.dashPathEffectHighlight = dashPathEffectHighlight;
    }
}
