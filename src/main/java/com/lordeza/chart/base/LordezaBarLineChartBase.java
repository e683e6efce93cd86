package com.lordeza.chart.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.lordeza.chart.axis.LordezaChartXAxis;
import com.lordeza.chart.axis.LordezaChartYAxis;
import com.lordeza.chart.axis.renderer.LordezaChartXAxisRenderer;
import com.lordeza.chart.axis.renderer.LordezaChartYAxisRenderer;
import com.lordeza.chart.bar.LordezaBarChartRenderer;
import com.lordeza.chart.components.LordezaLegendRenderer;
import com.lordeza.chart.line.LordezaLineChartRenderer;
import com.lordeza.chart.line.LordezaLineData;
import com.lordeza.chart.util.OnTouchAreaHandler;

/**
 * Bar and line chart base that adds a title, Lordeza axes and renderers, marker touch handling and
 * left axis scaling from a single data set.
 */
public class LordezaBarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> extends BarLineChartBase<T> implements BarLineScatterCandleBubbleDataProvider {

    private String chartTitle = "";
    private TextPaint titlePaint;
    private int titleColor = Color.WHITE;
    private float titleSize = Utils.convertDpToPixel(12f);
    private Typeface titleTypeface;
    private boolean isDragEnabledOnlyAfterLongTap = false;
    private String takeMinMaxForLeftAxisDataSetWithIdentifier = null;

    public LordezaBarLineChartBase(Context context) {
        super(context);
    }

    public LordezaBarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LordezaBarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getTakeMinMaxForLeftAxisDataSetWithIdentifier() {
        return takeMinMaxForLeftAxisDataSetWithIdentifier;
    }

    public void setTakeMinMaxForLeftAxisDataSetWithIdentifier(String takeMinMaxForLeftAxisDataSetWithIdentifier) {
        this.takeMinMaxForLeftAxisDataSetWithIdentifier = takeMinMaxForLeftAxisDataSetWithIdentifier;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A line renderer's bitmap is released when the view leaves the window, before the
        // library's own detach handling runs.
        if (mRenderer != null && mRenderer instanceof LordezaLineChartRenderer) {
            ((LordezaLineChartRenderer) mRenderer).releaseBitmap();
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void init() {
        // The library's init() runs first and builds the default components and transformers that
        // the replacements below reuse or overwrite.
        super.init();

        // The legend renderer is swapped after super.init() so it wraps the legend object the
        // library already created.
        mLegendRenderer = new LordezaLegendRenderer(mViewPortHandler, mLegend);

        // Reserves space above the content area; drawChartTitle places the title's baseline at
        // half this offset.
        setExtraTopOffset(40f);

        // init() is called from the library's Chart constructor, before this class's field
        // initializers run; titlePaint has no initializer, so the paint made here is kept.
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        // The Lordeza axes replace the library's and must exist before the renderers below, which
        // cast them to LordezaChartYAxis.
        mXAxis = new LordezaChartXAxis();
        mAxisLeft = new LordezaChartYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new LordezaChartYAxis(YAxis.AxisDependency.RIGHT);

        // Gray is only the starting colour; callers can still change the border paint afterwards.
        mBorderPaint.setColor(Color.GRAY);

        // The touch listener is replaced after the library's own listener has been set up, so the
        // chart's gestures go through the Lordeza listener.
        mChartTouchListener = new LordezaBarLineChartTouchListener(this, mViewPortHandler.getMatrixTouch(), 4f);

        mAxisRendererLeft = new LordezaChartYAxisRenderer(mViewPortHandler, (LordezaChartYAxis)mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new LordezaChartYAxisRenderer(mViewPortHandler, (LordezaChartYAxis)mAxisRight, mRightAxisTransformer);

        // The x axis is positioned through the left axis transformer, so x positions follow the
        // left axis matrix.
        mXAxisRenderer = new LordezaChartXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The chart body is drawn first so the title is painted on top, in the strip kept free by
        // the extra top offset.
        lordezaChartOnDraw(canvas);

        if (chartTitle != null) {
            drawChartTitle(canvas, chartTitle);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch-down is checked, and only while a marker is on screen and that
        // marker exposes a touchable area.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && isShowingMarker() && getMarker() instanceof OnTouchAreaHandler) {
            OnTouchAreaHandler onTouchAreaHandler = (OnTouchAreaHandler)getMarker();
            RectF drawingRect = onTouchAreaHandler.getDrawingRect();

            // Coordinates are truncated to int before the hit test and the handler call.
            if (drawingRect != null && drawingRect.contains((int)event.getX(), (int)event.getY())) {
                boolean handled = onTouchAreaHandler.handleTouch((int)event.getX(), (int)event.getY());
                // A tap inside the marker also clears every highlight and notifies the selection
                // listener, which hides the marker on the next draw.
                highlightValue(null, true);
                // The library's touch listener never sees this down event, so it starts no drag,
                // zoom or highlight.
                return handled;
            }
        }

        return super.onTouchEvent(event);
    }

    private boolean isShowingMarker() {
        // Uses the same three conditions as drawMarkers, so a touch counts as on the marker only
        // when a marker would actually be drawn.
        return mMarker != null && isDrawMarkersEnabled() && valuesToHighlight();
    }

    /**
     * With an identifier set and LordezaLineData holding a data set with that identifier, the left
     * axis range comes from that one data set only. A null identifier, no data sets, other data
     * types or no matching data set all fall back to the library's range over all data.
     */
    @Override
    protected void calcMinMax() {
        int dataSetCount = mData.getDataSetCount();

        // With no identifier set, or with no data sets, every axis range comes from the library's
        // calculation over all data.
        if (getIdentifierFromMinMax() == null || dataSetCount <= 0) {
            super.calcMinMax();
            return;
        }

        // The x range still covers all data sets, even when only one data set sets the left axis.
        mXAxis.calculate(mData.getXMin(), mData.getXMax());

        if (mData instanceof LordezaLineData) {
            // Looks up the data set by its identifier rather than by its index.
            IBarLineScatterCandleBubbleDataSet dataSet = ((LordezaLineData) mData).getDataSetByIdentifier(getIdentifierFromMinMax());

            if (dataSet == null) {
                super.calcMinMax();
                return;
            }

            float yMin = dataSet.getYMin();
            float yMax = dataSet.getYMax();

            // For example, a matched set with y values from 5 to 42 gives calculate(5, 42), and
            // the axis then applies its own spacing and any fixed minimum or maximum.
            mAxisLeft.calculate(yMin, yMax);
            // The right axis is given a zero range whenever the left axis is taken from a single
            // data set.
            mAxisRight.calculate(0.f, 0.f);
        } else {
            super.calcMinMax();
        }
    }

    /**
     * Follows the library's draw order, with Lordeza layers added: full-height background bars
     * before grid lines, foreground bars over the data, and grouped label lines after the axis
     * labels. Offsets are computed even when there is no data.
     */
    private void lordezaChartOnDraw(Canvas canvas) {

        // Offsets are computed before the empty-data check, so the content rect is laid out even
        // when there is nothing to plot.
        calculateOffsets();

        if (mData == null) {
            // With no data, the library's onDraw handles the empty state.
            super.onDraw(canvas);
            return;
        }

        long starttime = System.currentTimeMillis();

        // execute all drawing commands
        drawGridBackground(canvas);

        if (mAutoScaleMinMaxEnabled) {
            autoScale();
        }

        // Runs after autoScale so the overridden calcMinMax decides the final axis ranges for this
        // frame.
        calcMinMax();

        // An axis that is hidden but set to always compute still gets its label entries built, so
        // limit lines and other layers that depend on it stay positioned.
        if (mAxisLeft.isEnabled() || (mAxisLeft instanceof LordezaChartYAxis && ((LordezaChartYAxis) mAxisLeft).getAlwaysComputeAxis())) {
            mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum,
                            mAxisLeft.isInverted());
        }

        if (mAxisRight.isEnabled() || (mAxisRight instanceof LordezaChartYAxis && ((LordezaChartYAxis) mAxisRight).getAlwaysComputeAxis())) {
            mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum,
                            mAxisRight.isInverted());
        }

        if (mXAxis.isEnabled()) {
            mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum,
                            false);
        }

        // Full-height background bars are drawn before grid lines and data, so everything else
        // paints over them.
        if (mXAxisRenderer instanceof LordezaChartXAxisRenderer) {
            ((LordezaChartXAxisRenderer)mXAxisRenderer).renderFullHeightBackgroundBars(canvas);
        }

        if (mXAxis.isDrawGridLinesBehindDataEnabled()) {
            mXAxisRenderer.renderGridLines(canvas);
        }

        if (mAxisLeft.isDrawGridLinesBehindDataEnabled()) {
            mAxisRendererLeft.renderGridLines(canvas);
        }

        if (mAxisRight.isDrawGridLinesBehindDataEnabled()) {
            mAxisRendererRight.renderGridLines(canvas);
        }

        if (shouldDrawLimitLines(mXAxis) && mXAxis.isDrawLimitLinesBehindDataEnabled()) {
            mXAxisRenderer.renderLimitLines(canvas);
        }

        if (shouldDrawLimitLines(mAxisLeft) && mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            mAxisRendererLeft.renderLimitLines(canvas);
        }

        if (shouldDrawLimitLines(mAxisRight) && mAxisRight.isDrawLimitLinesBehindDataEnabled()) {
            mAxisRendererRight.renderLimitLines(canvas);
        }

        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);

        // make sure the data cannot be drawn outside the content-rect
        int clipRestoreCount = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());

        mRenderer.drawData(canvas);

        if (!mXAxis.isDrawGridLinesBehindDataEnabled()) {
            mXAxisRenderer.renderGridLines(canvas);
        }

        if (!mAxisLeft.isDrawGridLinesBehindDataEnabled()) {
            mAxisRendererLeft.renderGridLines(canvas);
        }

        if (!mAxisRight.isDrawGridLinesBehindDataEnabled()) {
            mAxisRendererRight.renderGridLines(canvas);
        }

        // Foreground bars sit above the data and the front grid lines but below the highlight
        // drawing.
        if (mXAxisRenderer instanceof LordezaChartXAxisRenderer) {
            ((LordezaChartXAxisRenderer)mXAxisRenderer).renderFullHeightForegroundBars(canvas);
        }

        // if highlighting is enabled
        if (valuesToHighlight()) {
            // drawHighlighted runs first, so the bar renderer's highlighted x positions belong to
            // this frame before they are handed to the x axis renderer.
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);

            if (mXAxisRenderer instanceof LordezaChartXAxisRenderer && mRenderer instanceof LordezaBarChartRenderer &&
                    ((LordezaBarChartRenderer)mRenderer).getHighlightedXPositions().length > 0) {
                ((LordezaChartXAxisRenderer)mXAxisRenderer).setHighlightXPositions(((LordezaBarChartRenderer)mRenderer).getHighlightedXPositions());
            }
        } else if (mRenderer instanceof LordezaBarChartRenderer && ((LordezaBarChartRenderer)mRenderer).getHighlightedXPositions().length > 0) {
            ((LordezaChartXAxisRenderer)mXAxisRenderer).setHighlightXPositions(new Float[0]);
        }

        // Removes clipping rectangle
        canvas.restoreToCount(clipRestoreCount);

        // Limit lines configured to sit in front of the data are drawn below this point, outside
        // the clip.
        mRenderer.drawExtras(canvas);

        if (shouldDrawLimitLines(mXAxis) && !mXAxis.isDrawLimitLinesBehindDataEnabled()) {
            mXAxisRenderer.renderLimitLines(canvas);
        }

        if (shouldDrawLimitLines(mAxisLeft) && !mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            mAxisRendererLeft.renderLimitLines(canvas);
        }

        if (shouldDrawLimitLines(mAxisRight) && !mAxisRight.isDrawLimitLinesBehindDataEnabled()) {
            mAxisRendererRight.renderLimitLines(canvas);
        }

        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);

        // Grouped label lines need an x axis that has them set and a Lordeza x axis renderer; they
        // are drawn after the axis labels.
        if (mXAxisRenderer instanceof LordezaChartXAxisRenderer && mXAxis instanceof LordezaChartXAxis && ((LordezaChartXAxis)mXAxis).getGroupedLabelLines() != null) {
            BarLineScatterCandleBubbleData data = getData();

            // Only bar data has a bar width, so line data never gets grouped label lines.
            if (data instanceof BarData) {
                float barWidth = ((BarData)data).getBarWidth();
                ((LordezaChartXAxisRenderer) mXAxisRenderer).renderGroupedItemLines(canvas, barWidth);
            }
        }

        // Value labels are clipped to the content rect only when clipping is enabled; otherwise
        // labels near the edges may spill past it.
        if (isClipValuesToContentEnabled()) {
            clipRestoreCount = canvas.save();
            canvas.clipRect(mViewPortHandler.getContentRect());

            mRenderer.drawValues(canvas);

            canvas.restoreToCount(clipRestoreCount);
        } else {
            mRenderer.drawValues(canvas);
        }

        mLegendRenderer.renderLegend(canvas);

        drawDescription(canvas);

        // Markers are drawn last, over the legend and the description.
        drawMarkers(canvas);

        if (mLogEnabled) {
            long drawtime = (System.currentTimeMillis() - starttime);
        }
    }

    private boolean shouldDrawLimitLines(YAxis yAxis) {
        // A disabled axis still shows its limit lines when its LordezaChartYAxis is set to always
        // draw them; the library's YAxis needs to be enabled.
        return yAxis.isEnabled() || (yAxis instanceof LordezaChartYAxis && ((LordezaChartYAxis) yAxis).getAlwaysDrawLimitLines());
    }

    private boolean shouldDrawLimitLines(XAxis xAxis) {
        // Same rule as the y axis version, using the LordezaChartXAxis flag.
        return xAxis.isEnabled() || (xAxis instanceof LordezaChartXAxis && ((LordezaChartXAxis) xAxis).getAlwaysDrawLimitLines());
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // if there is no marker view or drawing marker is disabled
        if (mMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight())
            return;

        for (int i = 0; i < mIndicesToHighlight.length; i++) {

            Highlight highlight = mIndicesToHighlight[i];

            // The data set is looked up by the highlight's index, and the entry is then looked up
            // inside it.
            IDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());

            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);

            if (e == null) {
                continue;
            }

            int entryIndex = set.getEntryIndex(e);

            // Skips entries the x animation has not reached yet; with 100 entries at phase 0.5,
            // indices above 50 are skipped and index 50 is still drawn.
            if (entryIndex > set.getEntryCount() * mAnimator.getPhaseX()) {
                continue;
            }

            // Markers whose anchor falls outside the view port, for example after scrolling, are
            // skipped instead of drawn off-chart.
            float[] pos = getMarkerPosition(highlight);

            // check bounds
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                continue;
            }

            // callbacks to update the content
            mMarker.refreshContent(e, highlight);

            // draw the marker
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }

    private void drawChartTitle(Canvas canvas, String chartTitle) {
        // A null title is already filtered out by onDraw, and an empty title draws nothing.
        if (chartTitle.isEmpty()) {
            return;
        }

        boolean yLeftAxisEnabled = this.mAxisLeft.isEnabled();
        boolean yRightAxisEnabled = this.mAxisRight.isEnabled();

        titlePaint.setColor(titleColor);
        titlePaint.setTextSize(titleSize);

        if (titleTypeface != null) {
            titlePaint.setTypeface(titleTypeface);
        }

        float x;

        // The title is left-aligned at the content left when the right axis is shown or the left
        // axis is hidden.
        if (yRightAxisEnabled || !yLeftAxisEnabled) {
            x = this.mViewPortHandler.getContentRect().left;
        } else {
            if(yLeftAxisEnabled) {
                // With only the left axis shown, the title is right-aligned; for a content right
                // of 1000 px and a text width of 120 px, x is 880.
                x = this.mViewPortHandler.getContentRect().right - titlePaint.measureText(chartTitle);
            } else {
                x = (this.mViewPortHandler.getContentRect().left + ((this.mViewPortHandler.getContentRect().right - this.mViewPortHandler.getContentRect().left) / 2)) - (titlePaint.measureText(chartTitle) / 2);
            }
        }

        // The y value is the text baseline, halfway down the extra top offset returned by
        // getExtraTopOffset.
        float y = (this.getExtraTopOffset() / 2);

        canvas.drawText(chartTitle, x, y, titlePaint);
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    public TextPaint getTitlePaint() {
        return titlePaint;
    }

    public void setTitlePaint(TextPaint titlePaint) {
        this.titlePaint = titlePaint;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public float getTitleSize() {
        return titleSize;
    }

    /**
     * The argument is in dp but is stored in pixels, so getTitleSize returns the converted value;
     * at density 2, setTitleSize(12) reads back as 24.
     */
    public void setTitleSize(float titleSizeDP) {
        this.titleSize = Utils.convertDpToPixel(titleSizeDP);
    }

    public Typeface getTitleTypeface() {
        return titleTypeface;
    }

    public void setTitleTypeface(Typeface titleTypeface) {
        this.titleTypeface = titleTypeface;
    }

    /**
     * This is the value calcMinMax reads; it shares its field with
     * getTakeMinMaxForLeftAxisDataSetWithIdentifier.
     */
    public String getIdentifierFromMinMax() {
        return takeMinMaxForLeftAxisDataSetWithIdentifier;
    }

    /**
     * Writes the same field as setTakeMinMaxForLeftAxisDataSetWithIdentifier, so whichever is
     * called last wins; the new range applies on the next calcMinMax.
     */
    public void setTakeMinMaxForLeftAxisFromDataSetIdentifier(String identifierFromMinMax) {
        this.takeMinMaxForLeftAxisDataSetWithIdentifier = identifierFromMinMax;
    }

    public boolean isDragEnabledOnlyAfterLongTap() {
        return isDragEnabledOnlyAfterLongTap;
    }

    /**
     * Only stores the flag; nothing in this class reads it.
     */
    public void setDragEnabledOnlyAfterLongTap(boolean isDragEnabledOnlyAfterLongTap) {
        this.isDragEnabledOnlyAfterLongTap = isDragEnabledOnlyAfterLongTap;
    }
}
