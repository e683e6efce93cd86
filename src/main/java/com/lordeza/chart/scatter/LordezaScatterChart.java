package com.lordeza.chart.scatter;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;
import com.github.mikephil.charting.renderer.ScatterChartRenderer;
import com.lordeza.chart.base.LordezaBarLineChartBase;

/**
 * Scatter chart on the Lordeza base; its data sets draw their points with RectangleShapeRenderer.
 */
public class LordezaScatterChart extends LordezaBarLineChartBase<ScatterData> implements ScatterDataProvider {

    public LordezaScatterChart(Context context) {
        super(context);
    }

    public LordezaScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LordezaScatterChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();

        mRenderer = new ScatterChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    public ScatterData getScatterData() {
        return mData;
    }
}
