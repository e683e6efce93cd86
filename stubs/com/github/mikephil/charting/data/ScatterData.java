// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// data.ScatterData. Written from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterData extends BarLineScatterCandleBubbleData<IScatterDataSet> {

    public ScatterData(List<? extends IScatterDataSet> dataSets) {
        super(dataSets);
    }
}
