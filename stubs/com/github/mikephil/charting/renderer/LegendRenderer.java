// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// renderer.LegendRenderer, which lists the data sets (colour square and label) in one row at the
// chart's bottom left. Written from the app's calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class LegendRenderer extends Renderer {

    protected Legend mLegend;
    protected Paint mLegendLabelPaint;
    protected Paint mLegendFormPaint;

    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        super(viewPortHandler);
        mLegend = legend;
        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendLabelPaint.setTextAlign(Paint.Align.LEFT);
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint.setStyle(Paint.Style.FILL);
    }

    /** One entry per data set, and the room the row needs. */
    public void computeLegend(ChartData<?> data) {
        List<LegendEntry> entries = new ArrayList<>();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<?> set = data.getDataSetByIndex(i);
            entries.add(new LegendEntry(set.getLabel(), set.getColor()));
        }
        mLegend.setEntries(entries);
        applyLabelStyle();
        float width = 0f;
        for (LegendEntry entry : entries) {
            width += mLegend.getFormSize() + mLegend.getFormToTextSpace()
                    + Utils.calcTextWidth(mLegendLabelPaint, entry.label == null ? "" : entry.label) + mLegend.getXEntrySpace();
        }
        mLegend.mNeededWidth = width;
        mLegend.mNeededHeight = Math.max(Utils.calcTextHeight(mLegendLabelPaint, "ABC"), mLegend.getFormSize());
    }

    private void applyLabelStyle() {
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
    }

    public void renderLegend(Canvas c) {
        if (!mLegend.isEnabled()) {
            return;
        }
        applyLabelStyle();
        float textHeight = Utils.calcTextHeight(mLegendLabelPaint, "ABC");
        float top = mViewPortHandler.getChartHeight() - mLegend.getYOffset() - mLegend.mNeededHeight;
        float centerY = top + mLegend.mNeededHeight / 2f;
        float x = mViewPortHandler.offsetLeft() + mLegend.getXOffset();
        for (LegendEntry entry : mLegend.getEntries()) {
            drawForm(c, x, centerY, entry, mLegend);
            x += mLegend.getFormSize() + mLegend.getFormToTextSpace();
            String label = entry.label == null ? "" : entry.label;
            drawLabel(c, x, centerY + textHeight / 2f, label);
            x += Utils.calcTextWidth(mLegendLabelPaint, label) + mLegend.getXEntrySpace();
        }
    }

    /** A square of the entry's colour, from x rightwards, centred on y. */
    protected void drawForm(Canvas c, float x, float y, LegendEntry entry, Legend legend) {
        float half = legend.getFormSize() / 2f;
        mLegendFormPaint.setColor(entry.formColor);
        c.drawRect(x, y - half, x + legend.getFormSize(), y + half, mLegendFormPaint);
    }

    /** y is the text's baseline. */
    protected void drawLabel(Canvas c, float x, float y, String label) {
        c.drawText(label, x, y, mLegendLabelPaint);
    }
}
