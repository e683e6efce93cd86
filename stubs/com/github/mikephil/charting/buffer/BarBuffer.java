// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// buffer.BarBuffer, the rectangles of one bar data set as left, top, right, bottom values (four
// floats a bar, one bar a stack segment), ready to be turned into pixels. Written from the app's
// calls.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {

    public final float[] buffer;
    protected int index = 0;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected boolean mContainsStacks;
    protected boolean mInverted = false;
    protected float mBarWidth = 1f;

    public BarBuffer(int size, boolean containsStacks) {
        buffer = new float[size];
        mContainsStacks = containsStacks;
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    /**
     * Which of the chart's data sets this buffer holds. Bars are placed at their own x here (bars
     * of several sets are not grouped), so the index changes nothing.
     */
    public void setDataSet(int index) {
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    /** In x units. */
    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    public int size() {
        return buffer.length;
    }

    public void feed(IBarDataSet data) {
        index = 0;
        float half = mBarWidth / 2f;
        int count = (int) Math.ceil(data.getEntryCount() * phaseX);
        for (int i = 0; i < count && i < data.getEntryCount(); i++) {
            BarEntry e = data.getEntryForIndex(i);
            if (e == null) {
                continue;
            }
            float x = e.getX();
            float[] vals = e.getYVals();
            if (!mContainsStacks || vals == null) {
                addBar(x - half, e.getY(), x + half, 0f);
                continue;
            }
            // Positive segments pile up from 0, negative ones hang down from 0.
            float positive = 0f;
            float negative = 0f;
            for (float value : vals) {
                if (value >= 0f) {
                    addBar(x - half, positive + value, x + half, positive);
                    positive += value;
                } else {
                    addBar(x - half, negative, x + half, negative + value);
                    negative += value;
                }
            }
        }
    }

    /** Stores the larger value as top (the smaller when the axis is inverted). */
    private void addBar(float left, float y1, float right, float y2) {
        float top = mInverted ? Math.min(y1, y2) : Math.max(y1, y2);
        float bottom = mInverted ? Math.max(y1, y2) : Math.min(y1, y2);
        buffer[index++] = left;
        buffer[index++] = top * phaseY;
        buffer[index++] = right;
        buffer[index++] = bottom * phaseY;
    }
}
