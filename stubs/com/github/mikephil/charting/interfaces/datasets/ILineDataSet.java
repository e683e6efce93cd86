// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// interfaces.datasets.ILineDataSet. Written from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;

public interface ILineDataSet extends ILineRadarDataSet<Entry> {

    LineDataSet.Mode getMode();

    float getCircleRadius();

    float getCircleHoleRadius();

    int getCircleColor(int index);

    int getCircleHoleColor();

    boolean isDrawCirclesEnabled();

    boolean isDrawCircleHoleEnabled();

    DashPathEffect getDashPathEffect();

    IFillFormatter getFillFormatter();
}
