/*
 * Extends the MPAndroidChart X-axis renderer with extra drawing around the axis: full-height
 * coloured bands between consecutive x values, bracket lines with captions under groups of labels,
 * short ticks under each label, and two-line labels that turn white when a highlight position
 * falls inside them. Callers draw the bands and brackets through the public render methods. The
 * ticks and label changes run inside the base class's renderAxisLine, renderAxisLabels and
 * drawLabel calls. computeSize reserves extra label height for the second line and the group row,
 * and computeAxisValues can replace the computed entries with forced ones.
 */
package com.lordeza.chart.axis.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lordeza.chart.axis.LordezaChartXAxis;
import com.lordeza.chart.util.AxisForceLabelsDistanceToGranularity;

public class LordezaChartXAxisRenderer extends XAxisRenderer {

    /**
     * Vertical spacing of the group row in dp. computeSize reserves it, drawGroupedLabelLines adds
     * it below the labels before the bracket line, and the bracket end ticks rise half of it
     * (5dp).
     */
    private static final float GROUPED_LINES_HEIGHT_SPACE_DP = 10f;

    /**
     * Shared x/y pairs for value-to-pixel conversion, reused by band and bracket drawing. Only
     * indices 0 and 2 (the two x values) carry data and the y slots stay zero, so each drawing
     * method resets all four first.
     */
    protected float mRenderAccessoryBarsBuffer[] = new float[4];
    /**
     * Holds x values 0 and xIndexSeparatorLineSize, so the converted difference is the separator
     * width in pixels regardless of where the chart's x origin lands.
     */
    protected float mRenderAccessoryBarWidth[] = new float[4];

    /**
     * Pixel x coordinates compared with each two-line label's horizontal span in drawLabel. With
     * the empty default, no label is highlighted.
     */
    private Float[] highlightsXPosition = new Float[0];

    /**
     * The colour is replaced for every band in drawAccessoryBars; transparent is only the starting
     * state.
     */
    private final Paint accessoryBarsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint groupedItemsLinePaint;
    private final TextPaint axisSecondLinePaint;
    private final TextPaint groupedItemsTextPaint;

    public LordezaChartXAxisRenderer(
            ViewPortHandler viewPortHandler,
            XAxis xAxis,
            Transformer trans) {

        super(viewPortHandler, xAxis, trans);

        accessoryBarsPaint.setColor(Color.TRANSPARENT);
        accessoryBarsPaint.setStyle(Paint.Style.FILL);

        groupedItemsLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        groupedItemsLinePaint.setColor(Color.WHITE);
        groupedItemsLinePaint.setStyle(Paint.Style.STROKE);
        groupedItemsLinePaint.setStrokeCap(Paint.Cap.SQUARE);
        groupedItemsLinePaint.setStrokeWidth(Utils.convertDpToPixel(2f));

        // Typeface, size and colour are applied from the axis in renderAxisLabels and computeSize,
        // not here.
        axisSecondLinePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        groupedItemsTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        groupedItemsTextPaint.setColor(Color.WHITE);
    }

    /**
     * Draws the behind-data bands. A non-zero step first asks the axis to rebuild its band pattern
     * from that step, then the stored positions and colours are painted. The instanceof test on
     * mAxis guards the cast of mXAxis, because the base renderer keeps the constructor's axis in
     * both fields.
     */
    public void renderFullHeightBackgroundBars(Canvas c) {
        if (mAxis instanceof LordezaChartXAxis) {
            LordezaChartXAxis xAxis = (LordezaChartXAxis) mXAxis;

            if (xAxis.getBackgroundBarsStep() != 0) {
                xAxis.setFullHeightBackgroundBarsPatternWith(xAxis.getBackgroundBarsStep());
            }

            drawAccessoryBars(
                    c,
                    xAxis.getFullHeightBackgroundBarsBehindData(),
                    xAxis.getFullHeightBackgroundBarsBehindDataColors()
            );
        }
    }

    /**
     * Brackets are drawn only when the axis supplies a group array; drawGroupedLabelLines also
     * skips arrays with fewer than two values.
     */
    public void renderGroupedItemLines(Canvas c, float xIndexSeparatorLineSize) {
        if (mAxis instanceof LordezaChartXAxis) {
            LordezaChartXAxis xAxis = (LordezaChartXAxis) mXAxis;
            float[] lines = xAxis.getGroupedLabelLines();
            if (lines != null) {
                drawGroupedLabelLines(c, lines, xIndexSeparatorLineSize);
            }
        }
    }

    /**
     * positions holds start/end value pairs, one pair per group. For example, [0, 3, 4, 7] gives
     * two brackets, 0 to 3 and 4 to 7, with captions for group indexes 0 and 1.
     */
    private void drawGroupedLabelLines(Canvas c, float[] positions, float xIndexSeparatorLineSize) {

        if (positions == null || positions.length < 2) {
            return;
        }

        float[] position;
        position = mRenderAccessoryBarsBuffer;
        position[0] = 0;
        position[1] = 0;
        position[2] = 0;
        position[3] = 0;

        float[] positionWidth;
        positionWidth = mRenderAccessoryBarWidth;
        positionWidth[0] = 0;
        positionWidth[1] = 0;
        positionWidth[2] = xIndexSeparatorLineSize;
        positionWidth[3] = 0;

        // After conversion, index 2 minus index 0 is the separator width in pixels. For example,
        // 0.2 units at 50 px per unit gives 10 px.
        mTrans.pointValuesToPixel(positionWidth);
        float xIndexSeparatorLineSizePX = positionWidth[2] - positionWidth[0];
        float groupedItemsLinesVerticalLimitsSide = Utils.convertDpToPixel(GROUPED_LINES_HEIGHT_SPACE_DP);
        float labelTextSize = 0;
        float labelYOffset = 0;
        // Label size and y offset count only when labels are drawn. With labels hidden, the
        // bracket sits just the 10dp gap below the content area.
        if (mXAxis.isDrawLabelsEnabled() && mXAxis.isEnabled()) {
            labelTextSize = mAxisLabelPaint.getTextSize();
            labelYOffset = mXAxis.getYOffset();
        }

        float height = mViewPortHandler.contentBottom() + labelYOffset + labelTextSize + groupedItemsLinesVerticalLimitsSide;

        if (mXAxis instanceof LordezaChartXAxis && ((LordezaChartXAxis) mXAxis).isTwoLineTextAxis()) {
            height += ((LordezaChartXAxis) mXAxis).getSecondLineTextSize();
        }

        // Bracket baseline is the content bottom plus the label offset, the label text size and
        // the 10dp gap, plus the second line's text size on two-line axes.
        float groupedItemsLineHeight = mViewPortHandler.contentBottom() + labelYOffset + labelTextSize + groupedItemsLinesVerticalLimitsSide;

        if (mXAxis instanceof LordezaChartXAxis && ((LordezaChartXAxis) mXAxis).isTwoLineTextAxis()) {
            groupedItemsLineHeight += ((LordezaChartXAxis) mXAxis).getSecondLineTextSize();
        }

        // A null or negative selection gives every group the selected colour. Otherwise only the
        // group whose counter matches gets it.
        Integer groupedLabelSelected = ((LordezaChartXAxis) mXAxis).getGroupedLabelSelected();

        // Steps two values at a time, so an odd trailing value is ignored; counter is the
        // zero-based group index used for colour and caption lookup.
        for (int group = 0, counter = 0; group < positions.length - 1; group += 2, counter++) {
            // Both ends move half a value unit right before conversion; the width in value units
            // is unaffected by the shift.
            position[0] = positions[group] + 0.5f;
            position[2] = positions[group + 1] + 0.5f;
            // group width in value units, taken before converting to pixels
            float groupWidth = position[2] - position[0];
            mTrans.pointValuesToPixel(position);
            // spaceLeft is half of one unit's pixel width minus the separator. For example, group
            // 0 to 4 spanning 200 px with a 10 px separator gives (200 - 4*10) / (4*2) = 20 px
            // inset per side.
            float spaceLeft = (position[2] - position[0] - groupWidth * xIndexSeparatorLineSizePX) / (groupWidth * 2f);
            // Ends are pulled in by a further half stroke so the square-capped 2dp line stays
            // inside the inset span.
            float startPointX = position[0] + spaceLeft + groupedItemsLinePaint.getStrokeWidth() / 2f;
            float endPointX = position[2] - spaceLeft - groupedItemsLinePaint.getStrokeWidth() / 2f;

            if (mXAxis instanceof LordezaChartXAxis) {
                int color;
                if (groupedLabelSelected == null || groupedLabelSelected < 0 || groupedLabelSelected == counter) {
                    color = ((LordezaChartXAxis) mXAxis).getGroupedLabelSelectedColor();
                } else {
                    color = ((LordezaChartXAxis) mXAxis).getGroupedLabelUnselectedColor();
                }
                groupedItemsLinePaint.setColor(color);
                groupedItemsTextPaint.setColor(color);
            }

            // The horizontal bar is shortened by a full stroke at each end, leaving room for the
            // two vertical end ticks that rise half the 10dp gap from it.
            c.drawLine(startPointX + groupedItemsLinePaint.getStrokeWidth(), groupedItemsLineHeight, endPointX - groupedItemsLinePaint.getStrokeWidth(), groupedItemsLineHeight, groupedItemsLinePaint);
            c.drawLine(startPointX, groupedItemsLineHeight, startPointX, groupedItemsLineHeight - groupedItemsLinesVerticalLimitsSide / 2f, groupedItemsLinePaint);
            c.drawLine(endPointX, groupedItemsLineHeight, endPointX, groupedItemsLineHeight - groupedItemsLinesVerticalLimitsSide / 2f, groupedItemsLinePaint);

            String groupedLabelText;
            // The caption comes from the axis list when it has an entry for this group; otherwise
            // it is a 1-based number, so an uncaptioned third group reads "3".
            if (mXAxis instanceof LordezaChartXAxis && ((LordezaChartXAxis) mXAxis).getGroupedLabelsText() != null && ((LordezaChartXAxis) mXAxis).getGroupedLabelsText().size() > counter) {

                groupedLabelText = ((LordezaChartXAxis) mXAxis).getGroupedLabelsText().get(counter);

            } else {

                groupedLabelText = Integer.toString(counter + 1);

            }

            height = mViewPortHandler.getChartHeight() - groupedItemsLineHeight - groupedItemsTextPaint.getTextSize();

            c.drawText(groupedLabelText, startPointX + (endPointX - startPointX) / 2f - groupedItemsTextPaint.measureText(groupedLabelText) / 2f, mViewPortHandler.getChartHeight() - height / 2f, groupedItemsTextPaint);
        }
    }

    /**
     * Foreground bands are drawn only when both arrays are non-empty, using the same band drawing
     * as the background.
     */
    public void renderFullHeightForegroundBars(Canvas c) {
        if (mAxis instanceof LordezaChartXAxis) {
            LordezaChartXAxis xAxis = (LordezaChartXAxis) mXAxis;
            float positions[] = xAxis.getFullHeightForegroundBars();
            int colors[] = xAxis.getFullHeightForegroundBarsColors();

            if (positions.length > 0 && colors.length > 0) {
                drawAccessoryBars(c, positions, colors);
            }
        }
    }

    /**
     * Each adjacent pair of positions forms one band with stride one, so [0, 2, 5] gives bands 0
     * to 2 and 2 to 5. Colours cycle by j modulo their count, so colours [A, B] paint A, B, A, and
     * so on.
     */
    private void drawAccessoryBars(Canvas c, float[] positions, int[] colors) {
        if (positions == null || positions.length < 2 || colors.length == 0) {
            return;
        }

        float[] position;
        position = mRenderAccessoryBarsBuffer;
        position[0] = 0;
        position[1] = 0;
        position[2] = 0;
        position[3] = 0;

        for (int i = 0, j = 0; i < positions.length - 1; i++, j++) {

            // Each band is clipped to the content rect and the canvas is restored afterwards. This
            // keeps bands off the axis and label areas and leaves the clip unchanged for later
            // drawing.
            int clipSaveId = c.save();
            mLimitLineClippingRect.set(mViewPortHandler.getContentRect());
            c.clipRect(mLimitLineClippingRect);

            position[0] = positions[i];
            position[2] = positions[i + 1];

            mTrans.pointValuesToPixel(position);
            int color = colors[j % colors.length];
            accessoryBarsPaint.setColor(color);
            // Every band spans the full content height, from contentTop to contentBottom.
            c.drawRect(
                    position[0],
                    mViewPortHandler.contentTop(),
                    position[2],
                    mViewPortHandler.contentBottom(),
                    accessoryBarsPaint);

            c.restoreToCount(clipSaveId);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        // The axis line is drawn first, then the ticks under each label.
        super.renderAxisLine(c);
        drawLabelLines(c);
    }

    private void drawLabelLines(Canvas c) {
        // Ticks are drawn only for a bottom axis with its line and the axis enabled. The array
        // holds x at even indices and y left at zero.
        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM && mXAxis.isDrawAxisLineEnabled() && mXAxis.isEnabled()) {
            boolean useCenteredEntries = mXAxis.isCenterAxisLabelsEnabled();
            int labelValueCount = mXAxis.mEntryCount * 2;
            float[] position = new float[labelValueCount];

            for (int i = 0; i < labelValueCount; i += 2) {
                // With centred labels, ticks follow the centred entries so they line up with where
                // the labels are drawn.
                if (useCenteredEntries) {
                    position[i] = mXAxis.mCenteredEntries[i / 2];
                } else {
                    position[i] = mXAxis.mEntries[i / 2];
                }

            }
            mTrans.pointValuesToPixel(position);

            for (int i = 0; i < labelValueCount; i += 2) {
                float x = position[i];
                if (mViewPortHandler.isInBoundsX(x)) {
                    // The label is formatted only to measure its width for the first/last clipping
                    // shift, mirroring how the base renderer moves those labels so each tick stays
                    // under its text.
                    String label = mXAxis.getValueFormatter().getAxisLabel(mXAxis.mEntries[i / 2], mXAxis);
                    if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                        if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                            float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                            // The last label shifts left by half its width only when it is wider
                            // than twice the right offset and overruns the chart width. The first
                            // label shifts right by half its width.
                            if (width > mViewPortHandler.offsetRight() * 2 && x + width > mViewPortHandler.getChartWidth()) {
                                x -= width / 2;
                            }
                        } else if (i == 0) {
                            x += Utils.calcTextWidth(mAxisLabelPaint, label) / 2f;
                        }
                    }
                    // Each tick runs from the content bottom down two thirds of the axis y offset,
                    // stopping short of the label gap.
                    drawLabelLine(c, x,
                            mViewPortHandler.contentBottom(),
                            mViewPortHandler.contentBottom() + mXAxis.getYOffset() * 2f / 3f);
                }
            }
        }
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        // The second-line paint is configured before the base class calls drawLabel for each
        // entry.
        if (mXAxis instanceof LordezaChartXAxis && ((LordezaChartXAxis) mXAxis).isTwoLineTextAxis()) {
            axisSecondLinePaint.setTypeface(((LordezaChartXAxis) mXAxis).getSecondLineTypeface());
            axisSecondLinePaint.setTextSize(((LordezaChartXAxis) mXAxis).getSecondLineTextSize());
            axisSecondLinePaint.setColor(((LordezaChartXAxis) mXAxis).getSecondLineTextColor());
        }
        super.renderAxisLabels(c);
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {

        int color = mAxisLabelPaint.getColor(); //remember original color since it's a global labelpaint.
        String firstLine = formattedLabel;

        // In two-line mode the label splits at its first newline. Text after it is the second
        // line; with no newline, the second line is empty.
        if (mXAxis instanceof LordezaChartXAxis && ((LordezaChartXAxis) mXAxis).isTwoLineTextAxis()) {
            int secondLineTextColor = ((LordezaChartXAxis) mXAxis).getSecondLineTextColor();
            String[] labels = formattedLabel.split("\n", 2);
            firstLine = labels.length > 0 ? labels[0] : formattedLabel;
            String secondLine = labels.length > 1 ? labels[1] : "";

            // The highlight test uses the wider of the two lines and the anchor. For example,
            // anchor.x 0.5, x 100 and width 40 give a span of 80 to 120, and any highlight inside
            // it turns both lines white.
            float width = Math.max(mAxisLabelPaint.measureText(firstLine), axisSecondLinePaint.measureText(secondLine));
            for (Float position : highlightsXPosition) {
                if (position >= x - width * anchor.x && position <= x + width * (1f - anchor.x)) {
                    mAxisLabelPaint.setColor(Color.WHITE);
                    axisSecondLinePaint.setColor(Color.WHITE);
                    break;
                }
            }
            // The second line sits one first-line text size below the first. Afterwards its paint
            // gets back the configured colour, so white does not carry over to the next label.
            drawLabel(c, secondLine, x, y + mAxisLabelPaint.getTextSize(), anchor, angleDegrees, axisSecondLinePaint);
            axisSecondLinePaint.setColor(secondLineTextColor);
        }

        // The first line goes through the base drawing, then the shared label paint's original
        // colour is restored.
        super.drawLabel(c, firstLine, x, y, anchor, angleDegrees);
        mAxisLabelPaint.setColor(color);
    }

    private void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees, Paint paint) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, paint, anchor, angleDegrees);
    }

    private void drawLabelLine(Canvas c, float x, float yStart, float yEnd) {
        // Style is reapplied from the axis on every call, so ticks match the axis line's colour,
        // width and dash.
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        mAxisLinePaint.setPathEffect(mXAxis.getAxisLineDashPathEffect());
        c.drawLine(x, yStart, x, yEnd, mAxisLinePaint);
    }

    @Override
    protected void computeSize() {
        // Extends the base sizing. Height is one main line, plus the second line on two-line axes,
        // plus the group caption and 10dp when groups exist. Width comes from the longest label in
        // the main paint, then the box is rotated by the label angle.
        String longest = mXAxis.getLongestLabel();

        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());

        boolean isSecondAxisEnabled = false;
        boolean isGroupedItemsEnabled = false;

        if (mXAxis instanceof LordezaChartXAxis) {

            if (((LordezaChartXAxis) mXAxis).isTwoLineTextAxis()) {
                isSecondAxisEnabled = true;
                axisSecondLinePaint.setTypeface(((LordezaChartXAxis) mXAxis).getSecondLineTypeface());
                axisSecondLinePaint.setTextSize(((LordezaChartXAxis) mXAxis).getSecondLineTextSize());
            }

            float[] groupedLabelLines = ((LordezaChartXAxis) mXAxis).getGroupedLabelLines();
            if (groupedLabelLines != null && groupedLabelLines.length > 0) {
                isGroupedItemsEnabled = true;
                groupedItemsTextPaint.setTypeface(((LordezaChartXAxis) mXAxis).getGroupedLabelTextTypeface());
                groupedItemsTextPaint.setTextSize(((LordezaChartXAxis) mXAxis).getGroupedLabelTextSize());
            }
        }

        FSize dLabelSize = Utils.calcTextSize(mAxisLabelPaint, longest);

        float wLabelSize = dLabelSize.width;
        // The glyph "Q" serves as the sample for each line's text height.
        float hLabelSize = Utils.calcTextHeight(mAxisLabelPaint, "Q");
        if (isSecondAxisEnabled) {
            hLabelSize += Utils.calcTextHeight(axisSecondLinePaint, "Q");
        }
        if (isGroupedItemsEnabled) {
            hLabelSize += Utils.calcTextHeight(groupedItemsTextPaint, "Q");
            hLabelSize += Utils.convertDpToPixel(GROUPED_LINES_HEIGHT_SPACE_DP);
        }

        FSize labelSize = Utils.getSizeOfRotatedRectangleByDegrees(
                wLabelSize,
                hLabelSize,
                mXAxis.getLabelRotationAngle());

        mXAxis.mLabelWidth = Math.round(wLabelSize);
        mXAxis.mLabelHeight = Math.round(hLabelSize);
        mXAxis.mLabelRotatedWidth = Math.round(labelSize.width);
        mXAxis.mLabelRotatedHeight = Math.round(labelSize.height);

        FSize.recycleInstance(dLabelSize);
        FSize.recycleInstance(labelSize);


        // Adds the y offset above and below the labels to both heights.
        mXAxis.mLabelHeight += mXAxis.getYOffset() * 2f;
        mXAxis.mLabelRotatedHeight += mXAxis.getYOffset() * 2f;
    }

    public Float[] getHighlightsXPosition() {
        return highlightsXPosition;
    }

    /**
     * Stores the array as given. Its values are pixel x positions, read on the next label draw.
     */
    public void setHighlightXPositions(Float[] highlightsXPosition) {
        this.highlightsXPosition = highlightsXPosition;
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        // The granularity-forced branch takes precedence over forced labels. Both branches set
        // entries and centred entries to the same array, so centring moves nothing. computeSize is
        // rerun because the base X-axis computeAxisValues ends with it, which keeps label sizes in
        // step with the new entries.
        if (mXAxis instanceof LordezaChartXAxis && ((LordezaChartXAxis) mXAxis).getForceLabelsDistanceToGranularity()) {
            float[] entries = AxisForceLabelsDistanceToGranularity.Companion.getCorrectEntriesForForcedLabels(
                    (LordezaChartXAxis) mXAxis,
                    min,
                    max
            );
            mAxis.mEntries = entries;
            mAxis.mCenteredEntries = entries;
            mAxis.mEntryCount = entries.length;
            computeSize();
        } else if (mXAxis instanceof LordezaChartXAxis && ((LordezaChartXAxis) mXAxis).getForcedLabels() != null) {
            float[] entries = ((LordezaChartXAxis) mXAxis).getForcedLabels();
            mAxis.mEntries = entries;
            mAxis.mCenteredEntries = entries;
            mAxis.mEntryCount = entries.length;
            computeSize();
        } else {
            super.computeAxisValues(min, max);
        }
    }
}
