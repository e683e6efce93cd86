// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// renderer.PieChartRenderer, which draws the slices (as ring segments when the pie has a hole),
// their values and the hole. Written from the app's calls; slices are not highlighted.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer extends DataRenderer {

    protected PieChart mChart;
    protected Paint mHolePaint;
    protected Paint mTransparentCirclePaint;
    private final Path mSlicePath = new Path();

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint.setColor(Color.WHITE);
        mHolePaint.setStyle(Paint.Style.FILL);
        mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTransparentCirclePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setStyle(Paint.Style.FILL);
        mTransparentCirclePaint.setAlpha(105);
        mValuePaint.setColor(Color.WHITE);
    }

    public Paint getPaintHole() {
        return mHolePaint;
    }

    public Paint getPaintTransparentCircle() {
        return mTransparentCirclePaint;
    }

    @Override
    public void initBuffers() {
    }

    private float holeRadius() {
        boolean hole = mChart.isDrawHoleEnabled() && !mChart.isDrawSlicesUnderHoleEnabled();
        return hole ? mChart.getRadius() * mChart.getHoleRadius() / 100f : 0f;
    }

    @Override
    public void drawData(Canvas c) {
        PieData data = mChart.getData();
        IPieDataSet set = data.getDataSet();
        float[] drawAngles = mChart.getDrawAngles();
        RectF box = mChart.getCircleBox();
        float radius = mChart.getRadius();
        MPPointF center = mChart.getCenterCircleBox();
        float innerRadius = holeRadius();
        RectF inner = new RectF(center.x - innerRadius, center.y - innerRadius, center.x + innerRadius, center.y + innerRadius);
        // The gap between slices, as an angle at the outer edge.
        float spaceAngle = radius > 0f ? (float) Math.toDegrees(set.getSliceSpace() / radius) : 0f;
        float angle = mChart.getRotationAngle();
        for (int j = 0; j < set.getEntryCount() && j < drawAngles.length; j++) {
            float sweep = drawAngles[j] * mAnimator.getPhaseY();
            float sliceSweep = Math.max(sweep - spaceAngle, 0f);
            if (sliceSweep > 0f && set.getEntryForIndex(j).getY() != 0f) {
                mRenderPaint.setColor(set.getColor(j));
                float start = angle + spaceAngle / 2f;
                mSlicePath.reset();
                if (sliceSweep >= 360f) {
                    mSlicePath.addCircle(center.x, center.y, radius, Path.Direction.CW);
                    if (innerRadius > 0f) {
                        mSlicePath.addCircle(center.x, center.y, innerRadius, Path.Direction.CCW);
                    }
                } else {
                    mSlicePath.arcTo(box, start, sliceSweep);
                    if (innerRadius > 0f) {
                        mSlicePath.arcTo(inner, start + sliceSweep, -sliceSweep);
                    } else {
                        mSlicePath.lineTo(center.x, center.y);
                    }
                    mSlicePath.close();
                }
                c.drawPath(mSlicePath, mRenderPaint);
            }
            angle += sweep * mAnimator.getPhaseX();
        }
    }

    /** Each slice's value (in percent when the chart uses percent values) in the middle of its ring. */
    @Override
    public void drawValues(Canvas c) {
        PieData data = mChart.getData();
        IPieDataSet set = data.getDataSet();
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        applyValueTextStyle(set);
        float[] drawAngles = mChart.getDrawAngles();
        MPPointF center = mChart.getCenterCircleBox();
        float labelRadius = (mChart.getRadius() + holeRadius()) / 2f;
        float sum = data.getYValueSum();
        float angle = mChart.getRotationAngle();
        for (int j = 0; j < set.getEntryCount() && j < drawAngles.length; j++) {
            float middle = angle + drawAngles[j] / 2f;
            float value = set.getEntryForIndex(j).getY();
            if (mChart.isUsePercentValuesEnabled()) {
                value = value / sum * 100f;
            }
            float x = center.x + labelRadius * (float) Math.cos(middle * Utils.FDEG2RAD);
            float y = center.y + labelRadius * (float) Math.sin(middle * Utils.FDEG2RAD);
            drawValue(c, set.getValueFormatter().getFormattedValue(value), x, y, set.getValueTextColor(j));
            angle += drawAngles[j];
        }
    }

    /** The hole and the translucent ring around it. */
    @Override
    public void drawExtras(Canvas c) {
        if (!mChart.isDrawHoleEnabled()) {
            return;
        }
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float hole = radius * mChart.getHoleRadius() / 100f;
        float ring = radius * mChart.getTransparentCircleRadius() / 100f;
        if (ring > hole && mTransparentCirclePaint.getAlpha() > 0) {
            c.drawCircle(center.x, center.y, ring, mTransparentCirclePaint);
        }
        c.drawCircle(center.x, center.y, hole, mHolePaint);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }
}
