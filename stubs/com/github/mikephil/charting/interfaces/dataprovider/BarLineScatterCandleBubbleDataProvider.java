// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider, what renderers and highlighters
// read of a chart with axes. Written from the app's calls.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.utils.Transformer;

public interface BarLineScatterCandleBubbleDataProvider extends ChartInterface {

    Transformer getTransformer(YAxis.AxisDependency axis);

    boolean isInverted(YAxis.AxisDependency axis);

    float getYChartMin();

    float getYChartMax();

    @Override
    BarLineScatterCandleBubbleData<?> getData();
}
