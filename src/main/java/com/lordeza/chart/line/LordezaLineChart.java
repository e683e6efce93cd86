/*
 * Line chart that installs its own highlighter, renderer and touch listener during init, and
 * exposes its data as LordezaLineData so fill formatters can read it.
 */
package com.lordeza.chart.line;

import android.content.Context;
import android.util.AttributeSet;

import com.lordeza.chart.base.LordezaBarLineChartBase;
import com.lordeza.chart.base.LordezaLineChartWithSingleTapPxThresholdTouchListener;

public class LordezaLineChart extends LordezaBarLineChartBase<LordezaLineData> implements LordezaLineDataProvider {

    public LordezaLineChart(Context context) {
        super(context);
    }

    public LordezaLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LordezaLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // super.init() must run first, because the three assignments below replace what the base
        // set up and use its animator and viewport handler.
        super.init();

        setHighlighter(new LordezaLineChartHighlighter<>(this));

        mRenderer = new LordezaLineChartRenderer(this, mAnimator, mViewPortHandler);

        mChartTouchListener = new LordezaLineChartWithSingleTapPxThresholdTouchListener(this,
                mViewPortHandler.getMatrixTouch(),
                4f);
    }

    @Override
    public LordezaLineData getLineData() {
        // Returns mData, which stays null until data is set.
        return mData;
    }

}
