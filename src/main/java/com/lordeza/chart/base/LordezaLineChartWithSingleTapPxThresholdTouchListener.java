package com.lordeza.chart.base;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the line charts: a tap highlights only when the finger moved less than the
 * threshold, in pixels, between going down and up, so a small scroll does not select a value.
 */
public class LordezaLineChartWithSingleTapPxThresholdTouchListener extends LordezaBarLineChartTouchListener {

    private final float singleTapPxThreshold;
    private float downX;
    private float downY;

    public LordezaLineChartWithSingleTapPxThresholdTouchListener(LordezaBarLineChartBase<?> chart, Matrix touchMatrix, float singleTapPxThreshold) {
        super(chart, touchMatrix, singleTapPxThreshold);
        this.singleTapPxThreshold = singleTapPxThreshold;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return super.onTouch(v, event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (Math.abs(e.getX() - downX) >= singleTapPxThreshold || Math.abs(e.getY() - downY) >= singleTapPxThreshold) {
            return false;
        }
        return super.onSingleTapUp(e);
    }
}
