// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// highlight.ChartHighlighter, which finds the value under a touch point. Written from the app's
// calls: the touched x is turned into a value, each data set's entries nearest to it are
// candidates, and the one nearest to the touch (within the chart's highlight distance) wins.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.MPPointD;

import java.util.ArrayList;
import java.util.List;

public class ChartHighlighter<T extends BarLineScatterCandleBubbleDataProvider> {

    protected T mChart;

    public ChartHighlighter(T chart) {
        mChart = chart;
    }

    public Highlight getHighlight(float x, float y) {
        MPPointD value = mChart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(x, y);
        return getHighlightForX((float) value.x, x, y);
    }

    protected Highlight getHighlightForX(float xVal, float x, float y) {
        Highlight closest = null;
        float closestDistance = mChart.getMaxHighlightDistance();
        for (Highlight h : getHighlightsAtXValue(xVal, x, y)) {
            float distance = (float) Math.hypot(x - h.getXPx(), y - h.getYPx());
            if (distance < closestDistance) {
                closest = h;
                closestDistance = distance;
            }
        }
        return closest;
    }

    /** For each data set that may be highlighted, its entries at the x nearest to xVal. */
    protected List<Highlight> getHighlightsAtXValue(float xVal, float x, float y) {
        List<Highlight> highlights = new ArrayList<>();
        BarLineScatterCandleBubbleData<?> data = mChart.getData();
        if (data == null) {
            return highlights;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            Entry closest = set.getEntryForXValue(xVal, Float.NaN);
            if (closest == null) {
                continue;
            }
            for (Entry e : set.getEntriesForXValue(closest.getX())) {
                MPPointD px = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY());
                highlights.add(new Highlight(e.getX(), e.getY(), (float) px.x, (float) px.y, i, set.getAxisDependency()));
            }
        }
        return highlights;
    }
}
