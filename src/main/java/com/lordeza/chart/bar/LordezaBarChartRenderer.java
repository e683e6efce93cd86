/*
 * Custom bar renderer that draws bars with small rounded corners, rounds only the outer ends of
 * stacked bars, and marks highlights differently from the base renderer. drawDataSet turns each
 * set's bar buffer into pixels and draws shadows, fills, gradients and borders. Stacked segments
 * that touch an end of their stack go through drawTopBottomRoundedEdges. drawHighlighted covers
 * every visible bar that is not highlighted with the highlight color. It then strokes a vertical
 * line at each highlighted bar whose set implements ILordezaBarDataSet and stores those line
 * positions for getHighlightedXPositions. mBarRect and the path fields are scratch state that each
 * call overwrites.
 */
package com.lordeza.chart.bar;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class LordezaBarChartRenderer extends BarChartRenderer {

    /**
     * Corner radius of 2dp, converted to pixels once and shared by plain bars, stack ends,
     * highlight rectangles and stack borders.
     */
    private static final float CORNER_RADIUS = Utils.convertDpToPixel(2f);

    private final Path mHighlightLinePath = new Path();
    private final Paint mHighlightLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarShadowRectBuffer = new RectF();
    /**
     * Reused outline for a stacked segment with rounded ends; it is reset at the start of each
     * drawTopBottomRoundedEdges call.
     */
    Path stackedClipPath = new Path();
    /**
     * Pixel x of each vertical highlight line from the latest drawHighlighted call; it is an empty
     * array until the first call.
     */
    private Float[] highlightedXPositions = new Float[0];

    public LordezaBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        // Stroke style makes the highlight path render as a line instead of a filled shape.
        mHighlightLinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Works in three passes: it collects valid highlights, draws overlays on the bars that are not
     * highlighted, then draws the lines for the highlighted bars.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = mChart.getBarData();
        List<IBarDataSet> dataSets = barData.getDataSets();
        List<BarEntry> highlightedEntries = new ArrayList<>();
        List<Highlight> highlightedHighlights = new ArrayList<>();
        // A highlight is kept only when its data set exists, allows highlighting, and has a
        // matched entry inside the visible x range. Both lists are filled together, so index i of
        // one pairs with index i of the other in the last loop.
        for (Highlight high : indices) {
            IBarDataSet dataSet = barData.getDataSetByIndex(high.getDataSetIndex());
            if (dataSet != null && dataSet.isHighlightEnabled()) {
                BarEntry e = dataSet.getEntryForXValue(high.getX(), high.getY());
                if (isInBoundsX(e, dataSet)) {
                    highlightedHighlights.add(high);
                    highlightedEntries.add(e);
                }
            }
        }
        // Every visible entry that is not in highlightedEntries gets a rounded rectangle in its
        // set's highlight color and alpha. Highlighted bars are therefore the ones left without
        // this overlay.
        for (IBarDataSet set : dataSets) {
            int entryCount = set.getEntryCount();
            for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
                BarEntry entry = set.getEntryForIndex(entryIndex);
                if (!highlightedEntries.contains(entry) && isInBoundsX(entry, set)) {
                    drawHighlight(c, barData, entry, set);
                }
            }
        }
        List<Float> highlightedXPositions = new ArrayList<>();
        for (int highlightIndex = 0; highlightIndex < highlightedEntries.size(); highlightIndex++) {
            Highlight highlight = highlightedHighlights.get(highlightIndex);
            BarEntry entry = highlightedEntries.get(highlightIndex);
            IBarDataSet dataSet = barData.getDataSetByIndex(highlight.getDataSetIndex());
            // Fills mBarRect for the highlighted bar without drawing it, so that
            // setHighlightDrawPos can record where the highlight sits.
            prepareHighlight(barData, entry, dataSet);
            setHighlightDrawPos(highlight, mBarRect);
            // pixel position of the entry's value, used for the vertical highlight line
            final MPPointD pixel = mChart
                    .getTransformer(dataSet.getAxisDependency())
                    .getPixelForValues(
                            entry.getX(),
                            entry.getY() * mAnimator.getPhaseY());
            // Only ILordezaBarDataSet supplies line styling, so other sets get no line and no
            // recorded x.
            if (!(dataSet instanceof ILordezaBarDataSet)) continue;
            // Only the x pixel is used, because the line spans the full content height whatever
            // the bar's value.
            float x = (float) pixel.x;
            ILordezaBarDataSet oneplusdataSet = (ILordezaBarDataSet) dataSet;
            drawHighlightLines(c, x, oneplusdataSet);
            highlightedXPositions.add(x);
        }
        // Replaces the previous array, so positions of highlights that are no longer present are
        // dropped.
        this.highlightedXPositions = highlightedXPositions.toArray(new Float[highlightedXPositions.size()]);
    }

    private void drawHighlight(Canvas canvas, BarData barData, BarEntry barEntry, IBarDataSet barDataSet) {
        prepareHighlight(barData, barEntry, barDataSet);
        canvas.drawRoundRect(mBarRect, CORNER_RADIUS, CORNER_RADIUS, mHighlightPaint);
    }

    /**
     * Sets the highlight paint from the data set. The base prepareBarHighlight then fills mBarRect
     * with a bar from the entry's value down to zero, extending half the shared bar width on each
     * side of its x.
     */
    private void prepareHighlight(BarData barData, BarEntry barEntry, IBarDataSet barDataSet) {
        Transformer trans = mChart.getTransformer(barDataSet.getAxisDependency());
        mHighlightPaint.setColor(barDataSet.getHighLightColor());
        mHighlightPaint.setAlpha(barDataSet.getHighLightAlpha());

        float barwidth = barData.getBarWidth();

        final float y1 = barEntry.getY();
        final float y2 = 0;

        prepareBarHighlight(barEntry.getX(), y1, y2, barwidth / 2f, trans);
    }

    /**
     * Strokes a vertical path at x from the content top to the content bottom, styled by the data
     * set. A null dash effect gives a solid line.
     */
    protected void drawHighlightLines(Canvas canvas, float x, ILordezaBarDataSet dataSet) {
        mHighlightLinePaint.setColor(dataSet.getHighLightLineColor());
        mHighlightLinePaint.setStrokeWidth(dataSet.getHighlightLineWidth());
        mHighlightLinePaint.setPathEffect(dataSet.getDashPathEffectHighlight());

        mHighlightLinePath.reset();
        mHighlightLinePath.moveTo(x, mViewPortHandler.contentTop());
        mHighlightLinePath.lineTo(x, mViewPortHandler.contentBottom());

        canvas.drawPath(mHighlightLinePath, mHighlightLinePaint);
    }

    /**
     * Draws shadows first, then one rectangle or rounded path per buffer quad, then borders. Quads
     * to the left of the viewport are skipped, and the loop stops at the first quad past the right
     * edge.
     */
    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));
        final boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;
        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            BarData barData = mChart.getBarData();
            final float barWidth = barData.getBarWidth();
            final float barWidthHalf = barWidth / 2.0f;
            float x;
            // The x animation phase limits how many shadows are drawn; for example, 10 entries at
            // phaseX 0.35 give ceil(3.5) = 4 shadows.
            for (int i = 0, count = Math.min((int) Math.ceil((float) (dataSet.getEntryCount()) * phaseX), dataSet.getEntryCount()); i < count; i++) {
                BarEntry e = dataSet.getEntryForIndex(i);
                x = e.getX();
                mBarShadowRectBuffer.left = x - barWidthHalf;
                mBarShadowRectBuffer.right = x + barWidthHalf;
                trans.rectValueToPixel(mBarShadowRectBuffer);
                // Only left and right are set before the transform; top and bottom come from the
                // viewport afterwards, so each shadow fills the full content height.
                if (!mViewPortHandler.isInBoundsLeft(mBarShadowRectBuffer.right)) {
                    continue;
                }
                if (!mViewPortHandler.isInBoundsRight(mBarShadowRectBuffer.left)) {
                    break;
                }
                mBarShadowRectBuffer.top = mViewPortHandler.contentTop();
                mBarShadowRectBuffer.bottom = mViewPortHandler.contentBottom();
                c.drawRect(mBarShadowRectBuffer, mShadowPaint);
            }
        }
        // initialize the buffer
        final BarBuffer buffer = mBarBuffers[index];
        // The buffer holds four floats per bar or stack segment (left, top, right, bottom), which
        // pointValuesToPixel converts from values to pixels in place.
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);
        trans.pointValuesToPixel(buffer.buffer);
        final boolean isSingleColor = dataSet.getColors().size() == 1;
        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }
        // These carry the current stack's pixel extent across its segments. lastLeftX marks which
        // stack they belong to, so the extent scan runs once per stack.
        float stackTopY = 0f;
        float stackBottomY = 0f;
        float lastLeftX = Float.MIN_VALUE;
        for (int j = 0; j < buffer.size(); j += 4) {
            float right = buffer.buffer[j + 2];
            if (!mViewPortHandler.isInBoundsLeft(right)) {
                continue;
            }
            float left = buffer.buffer[j];
            if (!mViewPortHandler.isInBoundsRight(left)) {
                break;
            }
            float top = buffer.buffer[j + 1];
            float bottom = buffer.buffer[j + 3];
            // find the vertical extent of the whole stack sharing this left edge
            if (dataSet.isStacked() && lastLeftX != left) {
                stackTopY = Float.MIN_VALUE;
                stackBottomY = Float.MAX_VALUE;
                int k = j;
                while (k < buffer.size()) {
                    stackTopY = Math.max(buffer.buffer[k + 3], stackTopY);
                    stackBottomY = Math.min(buffer.buffer[k + 1], stackBottomY);
                    k += 4;
                    if (k >= buffer.size()) {
                        break;
                    }
                    if (buffer.buffer[k] != left) {
                        break;
                    }
                }
                lastLeftX = left;
            }

            // j / 4 is the bar or segment index, so each stacked segment takes its own color.
            if (!isSingleColor) {
                // Set the color for the currently drawn value. If the index
                // is out of bounds,
                // reuse colors.
                mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            if (dataSet.getGradientColor() != null) {
                GradientColor gradientColor = dataSet.getGradientColor();
                mRenderPaint.setShader(
                        new LinearGradient(left, bottom, left, top,
                                gradientColor.getStartColor(),
                                gradientColor.getEndColor(),
                                Shader.TileMode.MIRROR));
            }

            // A per-index gradient list overrides the single gradient set just above. Both
            // gradients run from the bar's bottom pixel to its top pixel.
            if (dataSet.getGradientColors() != null) {
                mRenderPaint.setShader(
                        new LinearGradient(
                                left, bottom, left, top,
                                dataSet.getGradientColor(j / 4).getStartColor(),
                                dataSet.getGradientColor(j / 4).getEndColor(),
                                Shader.TileMode.MIRROR));
            }

            // Stacked segments get square corners so that neighbouring segments meet flush; only
            // the stack's outer ends are rounded, below.
            float rx = dataSet.isStacked() ? 0 : CORNER_RADIUS;
            float ry = dataSet.isStacked() ? 0 : CORNER_RADIUS;
            // A segment is an outer end when its bottom equals the stack's largest pixel y or its
            // top equals the smallest. Such a segment is drawn as a path rounding only that end.
            // Segments with zero height are not drawn at all.
            if (dataSet.isStacked() && (bottom - top) != 0 && (bottom == stackTopY || top == stackBottomY)) {
                drawTopBottomRoundedEdges(c, right, left, top, bottom, top == stackBottomY, bottom == stackTopY);
            } else if (top != bottom) {
                c.drawRoundRect(left, top, right, bottom, rx, ry, mRenderPaint);
            }

            if (drawBorder && top != bottom) {
                float borderHalf = mBarBorderPaint.getStrokeWidth() / 2;
                // For stacks, the border outlines the whole stack extent instead of the single
                // segment, and it uses rounded corners even though the segments are square.
                if (dataSet.isStacked()) {
                    c.drawRoundRect(left - borderHalf, stackBottomY + borderHalf, right + borderHalf, stackTopY - borderHalf, CORNER_RADIUS, CORNER_RADIUS, mBarBorderPaint);
                } else {
                    c.drawRoundRect(left - borderHalf, top + borderHalf, right + borderHalf, buffer.buffer[j + 3] - borderHalf, rx, ry, mBarBorderPaint);
                }

            }
        }
    }

    // Draws a stacked segment whose outer end(s) of the stack get rounded corners.
    private void drawTopBottomRoundedEdges(Canvas canvas, float right, float left, float top, float bottom, boolean bottomIsRounded, boolean topIsRounded) {
        // bottomIsRounded is true when this segment's top is the stack's topmost pixel edge. In
        // that case the first branch rounds the segment's top corners with arcs of CORNER_RADIUS;
        // otherwise that edge is a straight line across.
        stackedClipPath.reset();
        float height = top - bottom;
        float straightHeight = height - CORNER_RADIUS * 2;
        if (bottomIsRounded) {
            stackedClipPath.moveTo(right, top + CORNER_RADIUS);
            stackedClipPath.arcTo(right - CORNER_RADIUS * 2, top, right, top + CORNER_RADIUS * 2, 0, -90, false);
            stackedClipPath.rLineTo(-(right - left) + CORNER_RADIUS * 2, 0);
            stackedClipPath.arcTo(left, top, left + CORNER_RADIUS * 2, top + CORNER_RADIUS * 2, 270, -90, false);
        } else {
            stackedClipPath.moveTo(right, top);
            stackedClipPath.rLineTo(-(right - left), 0);
        }
        // This branch chooses the lower edge: either a straight run back across, or arcs rounding
        // the corners at the bottom pixel edge. The first arc narrows to the bar width when the
        // bar is thinner than two radii.
        if (bottomIsRounded && !topIsRounded) {
            stackedClipPath.rLineTo(0, -height - CORNER_RADIUS);
            stackedClipPath.rLineTo(right - left, 0);
        } else {
            stackedClipPath.rLineTo(0, -straightHeight);
            stackedClipPath.arcTo(left, bottom - CORNER_RADIUS * 2, left + Math.min(CORNER_RADIUS * 2, right - left), bottom, 180, -90, false);
            stackedClipPath.rLineTo(right - left - CORNER_RADIUS * 2, 0);
            stackedClipPath.arcTo(right - CORNER_RADIUS * 2, bottom - CORNER_RADIUS * 2, right, bottom, 90, -90, false);
        }
        stackedClipPath.close();
        canvas.drawPath(stackedClipPath, mRenderPaint);
    }

    /**
     * Returns the renderer's own array from the latest drawHighlighted call, not a copy.
     */
    public Float[]  getHighlightedXPositions() {
        return highlightedXPositions;
    }

}
