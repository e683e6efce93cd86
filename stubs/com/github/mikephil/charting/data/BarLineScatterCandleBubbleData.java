// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// data.BarLineScatterCandleBubbleData, the data of charts with x and y axes. Written from the
// app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.List;

public abstract class BarLineScatterCandleBubbleData<T extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> extends ChartData<T> {

    public BarLineScatterCandleBubbleData() {
        super();
    }

    @SafeVarargs
    public BarLineScatterCandleBubbleData(T... sets) {
        super(sets);
    }

    public BarLineScatterCandleBubbleData(List<? extends T> sets) {
        super(sets);
    }
}
