package com.lordeza.chart.base;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;

/**
 * Touch listener of the Lordeza charts. When the chart allows drag only after a long tap, moving a
 * finger that has not been held down is left to the parent (e.g. a scrolling list); after a long
 * tap the value under the finger is highlighted and follows the drag.
 */
public class LordezaBarLineChartTouchListener extends BarLineChartTouchListener {

    private final LordezaBarLineChartBase<?> lordezaChart;
    private boolean longTapped = false;

    public LordezaBarLineChartTouchListener(LordezaBarLineChartBase<?> chart, Matrix touchMatrix, float dragTriggerDistance) {
        super(chart, touchMatrix, dragTriggerDistance);
        lordezaChart = chart;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            longTapped = false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lordezaChart.isDragEnabledOnlyAfterLongTap() && !longTapped) {
            // The gesture detector still sees the move, so a moving finger cancels the long tap.
            mGestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        longTapped = true;
        if (lordezaChart.getParent() != null) {
            lordezaChart.getParent().requestDisallowInterceptTouchEvent(true);
        }
        Highlight highlight = lordezaChart.getHighlightByTouchPoint(e.getX(), e.getY());
        if (highlight != null) {
            mLastHighlighted = highlight;
            lordezaChart.highlightValue(highlight, true);
        }
    }
}
