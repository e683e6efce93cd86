/*
 * Chooses the highlight whose x is nearest the touched x-value, among the highlights found at that
 * value.
 */
package com.lordeza.chart.line;

import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;

import java.util.List;

class LordezaLineChartHighlighter<T extends BarLineScatterCandleBubbleDataProvider> extends ChartHighlighter<T> {

    public LordezaLineChartHighlighter(T chart) {
        super(chart);
    }

    @Override
    protected Highlight getHighlightForX(float x, float xPx, float yPx) {
        List<Highlight> highlightsAtXValue = getHighlightsAtXValue(x, xPx, yPx);

        // When nothing is found near x, no highlight is returned.
        if (highlightsAtXValue.isEmpty()) {
            return null;
        }

        Highlight closestHighlight = highlightsAtXValue.get(0);
        for (Highlight highlight : highlightsAtXValue) {
            // Strict < keeps the earlier highlight on ties; for x=10 with highlights at 9.5 and
            // 10.2, 10.2 wins because 0.2 < 0.5.
            if (Math.abs(highlight.getX() - x) < Math.abs(closestHighlight.getX() - x)) {
                closestHighlight = highlight;
            }
        }
        return closestHighlight;
    }

}
