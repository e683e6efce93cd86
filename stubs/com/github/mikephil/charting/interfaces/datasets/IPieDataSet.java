// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// interfaces.datasets.IPieDataSet. Written from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {

    float getSliceSpace();
}
