// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// data.LineScatterCandleRadarDataSet, adds the highlight lines of point charts. Written from the
// app's calls.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public abstract class LineScatterCandleRadarDataSet<T extends Entry> extends BarLineScatterCandleBubbleDataSet<T> implements ILineScatterCandleRadarDataSet<T> {

    protected boolean mDrawVerticalHighlightIndicator = true;
    protected boolean mDrawHorizontalHighlightIndicator = true;
    protected float mHighlightLineWidth = Utils.convertDpToPixel(0.5f);
    protected DashPathEffect mHighlightDashPathEffect = null;

    public LineScatterCandleRadarDataSet(List<T> values, String label) {
        super(values, label);
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlightIndicator = enabled;
    }

    @Override
    public boolean isVerticalHighlightIndicatorEnabled() {
        return mDrawVerticalHighlightIndicator;
    }

    @Override
    public boolean isHorizontalHighlightIndicatorEnabled() {
        return mDrawHorizontalHighlightIndicator;
    }

    public void setHighlightLineWidth(float widthDp) {
        mHighlightLineWidth = Utils.convertDpToPixel(widthDp);
    }

    @Override
    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mHighlightDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    @Override
    public DashPathEffect getDashPathEffectHighlight() {
        return mHighlightDashPathEffect;
    }

    @Override
    protected void copy(DataSet<?> target) {
        super.copy(target);
        if (target instanceof LineScatterCandleRadarDataSet) {
            LineScatterCandleRadarDataSet<?> set = (LineScatterCandleRadarDataSet<?>) target;
            set.mDrawVerticalHighlightIndicator = mDrawVerticalHighlightIndicator;
            set.mDrawHorizontalHighlightIndicator = mDrawHorizontalHighlightIndicator;
            set.mHighlightLineWidth = mHighlightLineWidth;
            set.mHighlightDashPathEffect = mHighlightDashPathEffect;
        }
    }
}
