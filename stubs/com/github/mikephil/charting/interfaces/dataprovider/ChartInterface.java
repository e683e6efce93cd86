// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// interfaces.dataprovider.ChartInterface, what renderers read of any chart. Written from the app's
// calls.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.ChartData;

public interface ChartInterface {

    ChartData<?> getData();

    float getMaxHighlightDistance();

    /** Values are drawn only while the data has fewer entries than this. */
    int getMaxVisibleCount();
}
