/*
 * Lays out and draws the chart legend with extra space above and below it. computeLegend enlarges
 * the legend's needed height by both margins, and drawForm and drawLabel move each form and label
 * down by the top margin and left by half the viewport's left offset. Margins are in pixels and
 * default to 12dp.
 */
package com.lordeza.chart.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.renderer.LegendRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LordezaLegendRenderer extends LegendRenderer {

    private float marginTop = Utils.convertDpToPixel(12);
    private float marginBottom = Utils.convertDpToPixel(12);

    public LordezaLegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        super(viewPortHandler, legend);
    }

    @Override
    public void computeLegend(ChartData<?> data) {
        super.computeLegend(data);
        // Added after super computes the height, so the reserved area includes both margins; a
        // margin set later changes this height only when computeLegend runs again.
        mLegend.mNeededHeight += marginTop + marginBottom;
    }

    @Override
    protected void drawForm(final Canvas c,
                            final float x,
                            final float y,
                            final LegendEntry entry,
                            final Legend legend) {
        float shiftY = y + marginTop;
        // With offsetLeft 40px, a form at x=100 is drawn at x=80.
        super.drawForm(c, x - mViewPortHandler.offsetLeft() / 2f, shiftY, entry, legend);
    }

    @Override
    protected void drawLabel(final Canvas c,
                             final float x,
                             final float y,
                             final String label) {
        // Draws with the label paint instead of calling super, using the same shift as drawForm so
        // each label stays aligned with its form.
        c.drawText(label, x - mViewPortHandler.offsetLeft() / 2f, y + marginTop, mLegendLabelPaint);
    }

    public float getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }
}
