// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// formatter.IFillFormatter, where a line's fill ends. Written from the app's calls (the app only
// stores it on LineDataSet; its own line renderer uses ILordezaFillFormatter).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {

    float getFillLinePosition(ILineDataSet dataSet, BarLineScatterCandleBubbleDataProvider dataProvider);
}
