// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// components.MarkerView, a layout drawn onto the chart at the highlighted value. Written from the
// app's calls.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

public class MarkerView extends RelativeLayout implements IMarker {

    private MPPointF mOffset = new MPPointF();
    private final MPPointF mOffsetInChart = new MPPointF();
    private WeakReference<Chart> mWeakChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(getContext()).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    /** The marker is never attached to a window, so it is measured and laid out by hand. */
    private void measureAndLayout() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setOffset(MPPointF offset) {
        mOffset = offset == null ? new MPPointF() : offset;
    }

    public void setOffset(float offsetX, float offsetY) {
        mOffset.x = offsetX;
        mOffset.y = offsetY;
    }

    @Override
    public MPPointF getOffset() {
        return mOffset;
    }

    public void setChartView(Chart chart) {
        mWeakChart = new WeakReference<>(chart);
    }

    public Chart getChartView() {
        return mWeakChart == null ? null : mWeakChart.get();
    }

    /** The offset, changed where needed so that the marker stays inside the chart. */
    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        mOffsetInChart.x = offset.x;
        mOffsetInChart.y = offset.y;
        Chart chart = getChartView();
        if (posX + mOffsetInChart.x < 0) {
            mOffsetInChart.x = -posX;
        } else if (chart != null && posX + getWidth() + mOffsetInChart.x > chart.getWidth()) {
            mOffsetInChart.x = chart.getWidth() - posX - getWidth();
        }
        if (posY + mOffsetInChart.y < 0) {
            mOffsetInChart.y = -posY;
        } else if (chart != null && posY + getHeight() + mOffsetInChart.y > chart.getHeight()) {
            mOffsetInChart.y = chart.getHeight() - posY - getHeight();
        }
        return mOffsetInChart;
    }

    /** Subclasses fill their views first, then call this to size the marker to them. */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
