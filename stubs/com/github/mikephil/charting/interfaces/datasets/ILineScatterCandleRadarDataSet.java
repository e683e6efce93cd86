// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// interfaces.datasets.ILineScatterCandleRadarDataSet, the highlight lines of point charts. Written
// from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

public interface ILineScatterCandleRadarDataSet<T extends Entry> extends IBarLineScatterCandleBubbleDataSet<T> {

    boolean isVerticalHighlightIndicatorEnabled();

    boolean isHorizontalHighlightIndicatorEnabled();

    float getHighlightLineWidth();

    DashPathEffect getDashPathEffectHighlight();
}
