package com.lordeza.chart.line;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.LineScatterCandleRadarRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lordeza.chart.util.GradientColorRanges;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the Lordeza line data sets: lines broken after a breaking point or where neighbouring
 * points lie further apart than the set allows, fills down to the set's Lordeza fill line and
 * between paired data sets, gradient ranges, vertical lines below the points, circles, values and
 * highlight lines.
 */
public class LordezaLineChartRenderer extends LineScatterCandleRadarRenderer {

    protected LordezaLineDataProvider mChart;

    private final Path path = new Path();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint verticalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LordezaLineChartRenderer(LordezaLineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mRenderPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        circlePaint.setStyle(Paint.Style.FILL);
        verticalLinePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void initBuffers() {
    }

    /**
     * Lines are drawn straight onto the chart's canvas, so there is no bitmap to free.
     */
    public void releaseBitmap() {
    }

    @Override
    public void drawData(Canvas c) {
        LordezaLineData data = mChart.getLineData();
        drawFillsBetweenSets(c, data);
        for (ILordezaLineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILordezaLineDataSet set) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        List<float[]> segments = segments(set, trans);
        boolean stepped = set.getMode() == LineDataSet.Mode.STEPPED;
        Shader gradient = gradient(set, trans);

        if (set.isDrawVerticalLineBelowDataPointsEnabled()) {
            drawVerticalLines(c, set, trans);
        }

        if (set.isDrawFilledEnabled()) {
            float fillY = (float) trans.getPixelForValues(0f, set.getLordezaFillFormatter().getFillLinePosition(set, mChart)).y;
            fillPaint.setColor(set.getFillColor());
            fillPaint.setAlpha(set.getFillAlpha());
            fillPaint.setShader(gradient);
            for (float[] points : segments) {
                path.reset();
                addLine(path, points, stepped);
                path.lineTo(points[points.length - 2], fillY);
                path.lineTo(points[0], fillY);
                path.close();
                c.drawPath(path, fillPaint);
            }
            fillPaint.setShader(null);
        }

        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setPathEffect(set.getDashPathEffect());
        mRenderPaint.setShader(gradient);
        for (float[] points : segments) {
            path.reset();
            addLine(path, points, stepped);
            c.drawPath(path, mRenderPaint);
        }
        mRenderPaint.setShader(null);
        mRenderPaint.setPathEffect(null);
    }

    /** The non-null entries shown at the animator's x phase. */
    private List<Entry> visibleEntries(ILordezaLineDataSet set) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount() * mAnimator.getPhaseX(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e != null) {
                entries.add(e);
            }
        }
        return entries;
    }

    private float[] toPixels(List<Entry> entries, Transformer trans) {
        float[] points = new float[entries.size() * 2];
        for (int i = 0; i < entries.size(); i++) {
            points[i * 2] = entries.get(i).getX();
            points[i * 2 + 1] = entries.get(i).getY() * mAnimator.getPhaseY();
        }
        trans.pointValuesToPixel(points);
        return points;
    }

    /**
     * The set's points in pixels, split into runs that are drawn connected: a run ends at a
     * breaking point, and where the next point lies further in x than the set's maximum space.
     */
    private List<float[]> segments(ILordezaLineDataSet set, Transformer trans) {
        List<float[]> segments = new ArrayList<>();
        List<Entry> run = new ArrayList<>();
        for (Entry e : visibleEntries(set)) {
            if (!run.isEmpty() && e.getX() - run.get(run.size() - 1).getX() > set.getMaxXSpaceBetweenDataPointsLine()) {
                segments.add(toPixels(run, trans));
                run = new ArrayList<>();
            }
            run.add(e);
            if (e.getData() instanceof BreakLineDataPoint && ((BreakLineDataPoint) e.getData()).isBreakingLinePoint()) {
                segments.add(toPixels(run, trans));
                run = new ArrayList<>();
            }
        }
        if (!run.isEmpty()) {
            segments.add(toPixels(run, trans));
        }
        return segments;
    }

    private void addLine(Path path, float[] points, boolean stepped) {
        path.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            if (stepped) {
                path.lineTo(points[i], points[i - 1]);
            }
            path.lineTo(points[i], points[i + 1]);
        }
    }

    /**
     * A vertical gradient of the set's range colours, the first colour at the range's lower bound
     * and the stops spread up to its upper bound; null when the set has no gradient ranges.
     */
    private Shader gradient(ILordezaLineDataSet set, Transformer trans) {
        GradientColorRanges ranges = set.getGradientRanges();
        if (ranges == null) {
            return null;
        }
        float bottom = (float) trans.getPixelForValues(0f, ranges.getLowerbound()).y;
        float top = (float) trans.getPixelForValues(0f, ranges.getUpperBound()).y;
        return new LinearGradient(0f, bottom, 0f, top, ranges.getRangecolorInts(), ranges.getColorPositions(), Shader.TileMode.CLAMP);
    }

    /**
     * A line from each point down to the content's bottom, styled by the point's data when that is
     * a VerticalLineToDataPoint (which may also leave its line out), else in the set's colour.
     */
    private void drawVerticalLines(Canvas c, ILordezaLineDataSet set, Transformer trans) {
        for (Entry e : visibleEntries(set)) {
            if (e.getData() instanceof VerticalLineToDataPoint) {
                VerticalLineToDataPoint line = (VerticalLineToDataPoint) e.getData();
                if (!line.drawVerticalLineToDataPoint()) {
                    continue;
                }
                verticalLinePaint.setColor(line.getColorInt());
                verticalLinePaint.setStrokeWidth(line.getWidthInPx());
                verticalLinePaint.setPathEffect(line.getDashedEffect());
            } else {
                verticalLinePaint.setColor(set.getColor());
                verticalLinePaint.setStrokeWidth(set.getLineWidth());
                verticalLinePaint.setPathEffect(null);
            }
            MPPointD px = trans.getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            c.drawLine((float) px.x, (float) px.y, (float) px.x, mViewPortHandler.contentBottom(), verticalLinePaint);
        }
    }

    /**
     * Fills the area between each pair of data sets named (by identifier) in the data's sets to
     * fill, with the pair's colour at the pair's alpha (0 to 1).
     */
    private void drawFillsBetweenSets(Canvas c, LordezaLineData data) {
        List<SetsToFill> pairs = data.getDataSetLabelsToFill();
        if (pairs == null) {
            return;
        }
        for (SetsToFill pair : pairs) {
            ILordezaLineDataSet from = data.getDataSetByIdentifier(pair.getFromSetLabel());
            ILordezaLineDataSet to = data.getDataSetByIdentifier(pair.getToSetLabel());
            if (from == null || to == null) {
                continue;
            }
            float[] fromPoints = toPixels(visibleEntries(from), mChart.getTransformer(from.getAxisDependency()));
            float[] toPoints = toPixels(visibleEntries(to), mChart.getTransformer(to.getAxisDependency()));
            if (fromPoints.length == 0 || toPoints.length == 0) {
                continue;
            }
            // Along the first set, then back along the second.
            path.reset();
            addLine(path, fromPoints, false);
            for (int i = toPoints.length - 2; i >= 0; i -= 2) {
                path.lineTo(toPoints[i], toPoints[i + 1]);
            }
            path.close();
            fillPaint.setColor(pair.getFillColor());
            fillPaint.setAlpha((int) (pair.getAlpha() * 255));
            c.drawPath(path, fillPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        if (!isDrawingValuesAllowed(mChart)) {
            return;
        }
        for (ILordezaLineDataSet set : mChart.getLineData().getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            applyValueTextStyle(set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            // Values sit above their point, clear of its circle.
            float offset = (set.isDrawCirclesEnabled() ? set.getCircleRadius() : 0f) + Utils.convertDpToPixel(4f);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e == null) {
                    continue;
                }
                MPPointD px = trans.getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
                if (mViewPortHandler.isInBounds((float) px.x, (float) px.y)) {
                    drawValue(c, set.getValueFormatter().getFormattedValue(e.getY()), (float) px.x, (float) px.y - offset, set.getValueTextColor(i));
                }
            }
        }
    }

    /** The circles on the points, drawn above lines and fills. */
    @Override
    public void drawExtras(Canvas c) {
        for (ILordezaLineDataSet set : mChart.getLineData().getDataSets()) {
            if (!set.isDrawCirclesEnabled()) {
                continue;
            }
            float radius = set.getCircleRadius();
            float holeRadius = set.getCircleHoleRadius();
            float[] points = toPixels(visibleEntries(set), mChart.getTransformer(set.getAxisDependency()));
            for (int i = 0; i < points.length; i += 2) {
                if (!mViewPortHandler.isInBounds(points[i], points[i + 1])) {
                    continue;
                }
                circlePaint.setColor(set.getCircleColor(i / 2));
                c.drawCircle(points[i], points[i + 1], radius, circlePaint);
                if (set.isDrawCircleHoleEnabled() && holeRadius < radius) {
                    circlePaint.setColor(set.getCircleHoleColor());
                    c.drawCircle(points[i], points[i + 1], holeRadius, circlePaint);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LordezaLineData data = mChart.getLineData();
        for (Highlight high : indices) {
            ILordezaLineDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) {
                continue;
            }
            MPPointD px = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            high.setDraw((float) px.x, (float) px.y);
            drawHighlightLines(c, (float) px.x, (float) px.y, set);
        }
    }
}
