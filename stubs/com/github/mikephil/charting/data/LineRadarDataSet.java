// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// data.LineRadarDataSet, adds line width and fill. Written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends LineScatterCandleRadarDataSet<T> implements ILineRadarDataSet<T> {

    private int mFillColor = Color.rgb(140, 234, 255);
    private int mFillAlpha = 85;
    private float mLineWidth = Utils.convertDpToPixel(2.5f);
    private boolean mDrawFilled = false;

    public LineRadarDataSet(List<T> values, String label) {
        super(values, label);
    }

    @Override
    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    /** 0 to 255. */
    @Override
    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float widthDp) {
        mLineWidth = Utils.convertDpToPixel(widthDp);
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    @Override
    public void setDrawFilled(boolean enabled) {
        mDrawFilled = enabled;
    }

    @Override
    protected void copy(DataSet<?> target) {
        super.copy(target);
        if (target instanceof LineRadarDataSet) {
            LineRadarDataSet<?> set = (LineRadarDataSet<?>) target;
            set.mFillColor = mFillColor;
            set.mFillAlpha = mFillAlpha;
            set.mLineWidth = mLineWidth;
            set.mDrawFilled = mDrawFilled;
        }
    }
}
