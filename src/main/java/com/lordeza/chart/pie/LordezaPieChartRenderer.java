/*
 * Paints the marker for the custom pie chart: a line at the marker angle, plus the chart's
 * rotation, from the hole edge or center to just beyond the outer radius, with a small two-tone
 * dot at its inner end. The chart's onDraw calls it after the slices are drawn.
 */
package com.lordeza.chart.pie;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LordezaPieChartRenderer extends PieChartRenderer {
    /**
     * One paint is reused for every draw; its style and color are set again before each shape.
     */
    Paint markerPaint;

    public LordezaPieChartRenderer(PieChart mChart, ChartAnimator animator,
                                 ViewPortHandler viewPortHandler) {
        super(mChart, animator, viewPortHandler);
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }

    protected void drawMarker(Canvas c) {
        if (mChart instanceof LordezaPieChart) {
            LordezaPieChart pieChart = (LordezaPieChart) mChart;

            Float angle = pieChart.getMarkerAngleCalculated();
            if (angle == null) {
                return;
            }

            // The line starts at the hole edge only when a hole is drawn and slices do not extend
            // under it; otherwise the radius is zeroed and the line starts at the center.
            boolean drawInnerCircle = mChart.isDrawHoleEnabled()
                    && !mChart.isDrawSlicesUnderHoleEnabled();
            float holeRadiusPercent = mChart.getHoleRadius() / 100.f;
            float holeRadius = (mChart.getRadius() * holeRadiusPercent);

            if (!drawInnerCircle) {
                holeRadius = 0;
            }

            // draw the marker
            markerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Adding the rotation makes the marker turn with the chart. With rotation 270 and
            // marker angle 90, the sum is 360, so the line points right from the center.
            float startAngle = mChart.getRotationAngle() + angle;

            markerPaint.setColor(pieChart.getMarkerColor());

            MPPointF center = mChart.getCenterCircleBox();
            float startPointX = center.x + holeRadius * (float)Math.cos(startAngle * Utils.FDEG2RAD);
            float startPointY = center.y + holeRadius * (float)Math.sin(startAngle * Utils.FDEG2RAD);
            float endPointRadius = mChart.getRadius() + Utils.convertDpToPixel(2f);
            float endPointX = center.x + (endPointRadius)* (float)Math.cos(startAngle * Utils.FDEG2RAD);
            float endPointY = center.y + (endPointRadius)* (float)Math.sin(startAngle * Utils.FDEG2RAD);

            c.drawLine(startPointX, startPointY, endPointX, endPointY, markerPaint);

            // The center point comes from the library's pool and is returned once the coordinates
            // are computed; it is not used after this.
            MPPointF.recycleInstance(center);

            // draw the circle
            markerPaint.setStyle(Paint.Style.FILL);

            // A 3dp disc in the marker color is overlaid by a 2dp disc in the hole color, leaving
            // a 1dp colored ring at the line's start.
            c.drawCircle(startPointX, startPointY, Utils.convertDpToPixel(3f), markerPaint);
            markerPaint.setColor(pieChart.getMarkerHoleColor());
            c.drawCircle(startPointX, startPointY, Utils.convertDpToPixel(2f), markerPaint);
        }
    }
}
