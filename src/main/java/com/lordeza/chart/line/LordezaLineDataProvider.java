package com.lordeza.chart.line;

import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;

public interface LordezaLineDataProvider  extends BarLineScatterCandleBubbleDataProvider {

    /**
     * Typed accessor that gives fill formatters the chart's LordezaLineData.
     */
    LordezaLineData getLineData();
}
