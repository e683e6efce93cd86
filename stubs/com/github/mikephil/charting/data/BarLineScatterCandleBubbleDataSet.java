// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// data.BarLineScatterCandleBubbleDataSet, adds the highlight colour. Written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.List;

public abstract class BarLineScatterCandleBubbleDataSet<T extends Entry> extends DataSet<T> implements IBarLineScatterCandleBubbleDataSet<T> {

    protected int mHighLightColor = Color.rgb(255, 187, 115);

    public BarLineScatterCandleBubbleDataSet(List<T> values, String label) {
        super(values, label);
    }

    @Override
    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    @Override
    protected void copy(DataSet<?> target) {
        super.copy(target);
        if (target instanceof BarLineScatterCandleBubbleDataSet) {
            ((BarLineScatterCandleBubbleDataSet<?>) target).mHighLightColor = mHighLightColor;
        }
    }
}
