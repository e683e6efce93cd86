/*
 * Turns power-duration curve data into line-chart entries and binds them to a line-chart insight
 * card, with a switch for a modeled-ability curve and shaded bands for duration sections. The
 * companion builders work in one of two ways: they bucket a single curve's points by the age of
 * each point's timestamp and gather run spans per section, or they align several curves on shared
 * x positions. Both builders sample seconds through includeDataPointAtDuration, so an entry's x
 * value is the count of samples kept so far, and durationToIndex and indexToDuration convert
 * between seconds and that x scale. getPowerCurveInsight packs an age-keyed entry map into a
 * PowerCurveInsight, pairing each data set with its key's color and computing the section band
 * boundaries. buildView then applies these fields to the given view, and areItemsTheSame and
 * areContentsTheSame decide when two insights are the same item and when they differ.
 */
package com.lordeza.pioneer.insights.power

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.line.LordezaLineChart
import com.lordeza.chart.line.LordezaLineData
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.extensions.addOrCreate
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.pxToDp
import com.lordeza.pioneer.extensions.setYAxisMinMaxFormatter
import com.lordeza.pioneer.extensions.setYAxisMinMaxFromLabelsToDisplay
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.PowerMetric
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.insights.TitleDescIconItemMarker
import com.lordeza.pioneer.items.ButtonItem
import com.lordeza.pioneer.model.ModeledPowerDurationCurve
import com.lordeza.pioneer.model.PowerDurationCurve
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.post_run.ImpactfulSectionTime
import com.lordeza.pioneer.post_run.MinMaxAndSum
import com.lordeza.pioneer.summary.pdc.PdcSectionIter
import com.lordeza.pioneer.summary.pdc.RunIdWithColor
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import java.util.SortedMap

/**
 * Holds everything buildView needs. dataForPowerDurationCurves[i] is drawn in datasetColorInts[i
 * mod size]. impactfulSectionIndexes are background band boundaries on the x index scale, and
 * impactfulSectionTimesColors are their colors. foregroundShadowSections are turned into
 * foreground band boundaries through durationToIndex. A null showModeledAbility hides the
 * modeled-ability switch.
 */
class PowerCurveInsight(
    val dataForPowerDurationCurves: List<List<Entry>>,
    val datasetColorInts: List<Int>,
    val datasetLabels: List<DatasetLabel>? = null,
    val context: Context,
    val showModeledAbility: Boolean? = null,
    val impactfulSectionTimesColors: IntArray? = null,
    val sections: List<ImpactfulSectionTime>? = null,
    val impactfulSectionIndexes: List<Float>? = null,
    val foregroundShadowSections: List<ImpactfulSectionTime>? = null,
    val showModeledAbilityBottomDivider: Boolean = true,
    val powerCurveInsightContentPaddingTop: Int = DrawUtil.marginHalf,
    val onShowModeledAbilitySwitched: ((Boolean) -> Unit)? = null
)
    : InsightsTypeAble(R.layout.view_line_chart_insight) {

    /**
     * Works on a nullable view through null-checked calls, so a null view returns null and changes
     * nothing. Order matters: the chart is configured, given its data, and then has its axes sized
     * from that data's x range before notifyDataSetChanged redraws it.
     */
    override fun buildView(view: View?): View? {
        // Only the top padding is replaced; the layout's side and bottom padding are kept.
        view?.setPadding(
            view.paddingLeft,
            powerCurveInsightContentPaddingTop,
            view.paddingRight,
            view.paddingBottom
        )

        val labelsView = view?.findViewById<FlexboxLayout>(R.id.labels)

        val modeledAbilitySwitchView = view?.findViewById<SwitchMaterial>(R.id.modeledAbilitySwitch)
        // Changes the switch only when it differs from the wanted state, and a null
        // showModeledAbility counts as off.
        if (modeledAbilitySwitchView != null && modeledAbilitySwitchView.isChecked != (showModeledAbility == true)) {
            modeledAbilitySwitchView.isChecked = showModeledAbility ?: false
        }

        modeledAbilitySwitchView?.setOnCheckedChangeListener(null)
        // Each user toggle is forwarded to onShowModeledAbilitySwitched; with a null callback a
        // toggle only flips the switch.
        modeledAbilitySwitchView?.setOnCheckedChangeListener { _, isChecked ->
            onShowModeledAbilitySwitched?.invoke(isChecked)
        }

        modeledAbilitySwitchView?.visibleIf(showModeledAbility != null)

        // The divider shows only when the switch is shown and the caller allows it. In that case
        // the switch gets marginNormal as its bottom padding instead of marginHalf.
        val showBottomDivider = showModeledAbility != null && showModeledAbilityBottomDivider
        modeledAbilitySwitchView?.apply {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                if (showBottomDivider) DrawUtil.marginNormal else DrawUtil.marginHalf
            )
        }

        view?.findViewById<View>(R.id.dividerItem2)?.visibleIf(showBottomDivider)

        val lineChartView = view?.findViewById<LordezaLineChart>(R.id.lineChart)

        lineChartView?.let {
            setupChart(it)
        }

        // Builds one data set per curve list, in list order, so datasetColorInts must follow the
        // same order.
        val lineDataSets = getDatasets()

        lineChartView?.data = LordezaLineData(lineDataSets)

        (lineChartView?.xAxis as? LordezaChartXAxis)?.apply {
            // Without section colors, the bands fall back to a pair of transparent and half-alpha
            // tertiary background.
            fullHeightBackgroundBarsBehindDataColors = (
                impactfulSectionTimesColors ?: intArrayOf(
                    ColorUtil.getColor(R.color.colorTransparent),
                    ColorUtil.getColorWithAlphaFromRes(R.color.colorBackgroundTertiary, 0.5)
                )
            )

            // Without section indexes, the boundary array is empty.
            fullHeightBackgroundBarsBehindData = (
                (impactfulSectionIndexes ?: listOf()).toFloatArray()
            )

            if (foregroundShadowSections != null) {
                fullHeightForegroundBarsColors = (
                    intArrayOf(
                        ColorUtil.getColor(R.color.colorTransparent),
                        ColorUtil.getColorWithAlphaFromRes(R.color.colorBackground, 0.8)
                    )
                )
                // Boundaries start at index 0 and add each section's start and end, converted to
                // chart x indexes. For example, two sections give the five values 0, s1, e1, s2,
                // e2, which go with the two colors set above.
                fullHeightForegroundBars = (
                    (arrayListOf(0f) + foregroundShadowSections.flatMap {
                        arrayListOf(
                            durationToIndex(it.start),
                            durationToIndex(it.end)
                        )
                    }).toFloatArray()
                )
            }
        }

        // Takes the largest xMax among the data sets and asks PowerDurationIndex for axis labels
        // up to it. With no data sets it uses the labels for ONE_HOUR's index. These labels are
        // used again below for the x maximum and the forced labels.
        val labelValues = lineDataSets.maxByOrNull {
            it.xMax
        }?.xMax?.let {
            PowerDurationIndex.getLabelValuesFor(it)
        } ?: PowerDurationIndex.getLabelValuesFor(PowerDurationIndex.ONE_HOUR.indexVal)

        // The x axis maximum is still unset
        if (lineChartView?.xAxis?.axisMaximum ?: Float.NEGATIVE_INFINITY <= Int.MIN_VALUE.toFloat()) {
            // Runs only when the check finds the maximum at or below Int.MIN_VALUE. The maximum
            // becomes the largest label, or TWO_HOUR's index when the label list is empty. A
            // maximum already above that threshold is left unchanged.
            lineChartView?.xAxis?.axisMaximum = labelValues.maxOrNull() ?: PowerDurationIndex.TWO_HOUR.indexVal
            lineChartView?.xAxis?.axisMinimum = 0f
        }

        val leftAxis = lineChartView?.axisLeft
        // When the left maximum is finite and not NaN, the y range comes from the label helper.
        // Otherwise the maximum falls back to the power metric default, or to 100 when there is no
        // default.
        if (lineChartView != null && leftAxis != null && !leftAxis.axisMaximum.isInfinite() && !leftAxis.axisMaximum.isNaN()) {
            lineChartView.setYAxisMinMaxFromLabelsToDisplay()
        } else {
            lineChartView?.axisLeft?.axisMaximum = ActivityMetric.POWER.maxDefault ?: 100f
        }

        // Both y axes start at 0 whichever branch ran above.
        lineChartView?.axisLeft?.axisMinimum = 0f

        lineChartView?.axisRight?.axisMinimum = 0f

        (lineChartView?.xAxis as? LordezaChartXAxis)?.forcedLabels = labelValues.toFloatArray()

        // Redraws only after the data, axes and forced labels are all set.
        lineChartView?.notifyDataSetChanged()

        // The legend chips are rebuilt from scratch on every call, so rebinding does not duplicate
        // them. A null datasetLabels leaves the row empty.
        labelsView?.removeAllViews()
        datasetLabels.orEmpty().forEach { datasetLabel ->
            labelsView?.addView(getLabelViewFor(datasetLabel))
        }

        return view
    }

    /**
     * Builds one legend chip: a rounded-square icon tinted with the label's color resource,
     * followed by the title in secondary text color.
     */
    private fun getLabelViewFor(datasetLabel: DatasetLabel) =
        AppCompatTextView(context).apply {
            val iconPadding = App.instance.resources.getDimensionPixelSize(R.dimen.margin_half)

            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_square_rounded_edges, 0, 0, 0)

            setCompoundDrawablePadding(iconPadding)

            setTextColor(
                ColorUtil.getColor(R.color.colorTextSecondary)
            )

            // getDimensionPixelSize already returns pixels, so the unit is PX to keep the size
            // from being scaled a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX, App.instance.resources.getDimensionPixelSize(
                    R.dimen.text_caption2
                ).toFloat()
            )

            setPadding(App.instance.resources.getDimensionPixelSize(R.dimen.margin_normal), 0, 0, 0)

            text = datasetLabel.title

            TextViewCompat.setCompoundDrawableTintList(
                this,
                ColorStateList.valueOf(ColorUtil.getColor(datasetLabel.colorRes))
            )
        }

    /**
     * Each data set draws a thin linear line with no points or values. On highlight it shows only
     * a dashed white vertical line.
     */
    private fun getDatasets() =
        dataForPowerDurationCurves.mapIndexed { index, list ->
            LordezaLineDataSet(list, "").apply {
                isHighlightEnabled = true
                lineWidth = 1f
                mode = LineDataSet.Mode.LINEAR
                setDrawValues(false)
                setDrawCircles(false)

                // Colors cycle by index; with three colors, for example, the fourth data set takes
                // the first color. White is used when getSafe gives null.
                color = datasetColorInts.getSafe(index % datasetColorInts.size) ?: Color.WHITE

                this.maxXSpaceBetweenDataPointsLine = 1f

                this.highLightColor = Color.WHITE
                this.highlightLineWidth = 1f.pxToDp()
                this.setDrawHorizontalHighlightIndicator(false)
                setDashPathEffectHighlight(DrawUtil.dashPathEffect)
            }
        }

    /**
     * Called from buildView before data is attached. Tap highlighting is off and dragging starts
     * only after a long press. Entries built by the companion functions carry lists of
     * TitleDescIconItem and ButtonItem rows in their data for the marker.
     */
    fun setupChart(chart: LordezaLineChart) {
        chart.baseSetup(YAxis.AxisDependency.LEFT, true)

        chart.setHighlightPerTapEnabled(false)
        chart.setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        chart.offsetLeftAndRight(0)
        chart.setDragEnabledOnlyAfterLongTap(true)

        chart.setYAxisMinMaxFormatter(0f)

        // X values are sample counts rather than seconds, so the labels go through
        // PowerCurveDurationFormatter.
        chart.xAxis.valueFormatter = PowerCurveDurationFormatter(context)

        chart.setDragEnabledOnlyAfterLongTap(true)

        chart.marker = TitleDescIconItemMarker(context).apply {
            this.setChartView(chart)
        }
        // Removes the chart's default minimum offset around the plot area.
        chart.minOffset = 0f

        chart.axisLeft.apply {
            setDrawAxisLine(false)

            // Only the custom axis type takes a title; a plain YAxis is left without one.
            if (this is LordezaChartYAxis) {
                this.axisTitle = context.getString(R.string.unit_power)
            }
        }
    }

    /**
     * Any two PowerCurveInsight instances count as the same item, whatever their data.
     */
    override fun areItemsTheSame(otherInsight: InsightsTypeAble): Boolean {
        return otherInsight is PowerCurveInsight
    }

    override fun areContentsTheSame(otherInsight: InsightsTypeAble): Boolean {
        // Contents match only when these fields are equal. datasetLabels, sections,
        // foregroundShadowSections, impactfulSectionTimesColors and the callback are not compared,
        // so a change to those alone does not count as a content change.
        return ((otherInsight is PowerCurveInsight) &&
                impactfulSectionIndexes == otherInsight.impactfulSectionIndexes &&
                datasetColorInts == otherInsight.datasetColorInts &&
                dataForPowerDurationCurves == otherInsight.dataForPowerDurationCurves &&
                powerCurveInsightContentPaddingTop == otherInsight.powerCurveInsightContentPaddingTop &&
                showModeledAbilityBottomDivider == otherInsight.showModeledAbilityBottomDivider &&
                showModeledAbility == otherInsight.showModeledAbility)
    }

    companion object {
        /**
         * Durations in seconds, used as band edges by includeDataPointAtDuration.
         */
        const val ONE_MINUTE = 60
        const val TWENTY_MINUTES = 20 * ONE_MINUTE
        const val ONE_HOUR = 60 * ONE_MINUTE
        const val THREE_HOUR = 3 * ONE_HOUR

        /**
         * Builds the power duration entries keyed by the age of the run, plus the per-section run info
         */
        fun generateDataWithAgeForPowerDurationCurve(
            powerDurationCurve: PowerDurationCurve,
            modeledPowerDurationCurve: ModeledPowerDurationCurve?,
            context: Context,
            onViewRunClicked: ((Long) -> Unit)? = null,
        ): Pair<HashMap<PowerDurationGraphKey, List<Entry>>, Map<PDCSection, PdcSectionIter>> {
            // Holds one entry list per age key; it is built mutable and copied into the returned
            // map.
            val entriesSet = hashMapOf<PowerDurationGraphKey, MutableList<Entry>>()

            // A linked map, so the returned section map iterates in the order sections were first
            // reached, which follows sortOrder.
            val mapOfSectionToMinMaxAndColorsOfIters = linkedMapOf<PDCSection, PdcSectionIter>()

            // Used as a queue: the head is the section the current index falls in, and it is
            // dropped once the index reaches that section's end.
            val sectionsList = PDCSection.entries.sortedBy { it.sortOrder }.toMutableList()

            // Both cutoffs come from the current clock at call time, so the same curve can land in
            // different age keys when run on different days.
            val seventyFiveDaysAgo = DateUtil.localDateTimeToTimestamp(LocalDateTime.now().minusDays(75L))
            val thirtyDaysAgo = DateUtil.localDateTimeToTimestamp(LocalDateTime.now().minusDays(30L))

            return with(powerDurationCurve) {
                // If either the power list or the timestamp list is missing, both returned maps
                // are empty.
                if (powerList != null && timestampList != null) {
                    var didIncludeItem = 0

                    // Loops over the longer of the measured and modeled lists. An index where
                    // getSafe gives no timestamp is skipped entirely, so modeled values beyond the
                    // timestamp list are not plotted.
                    val count = powerList.size.coerceAtLeast(modeledPowerDurationCurve?.totalList?.size ?: 0)

                    (0 until count).forEach { index ->
                        timestampList.getSafe(index)?.let { timestampVal ->
                            (sectionsList.firstOrNull()?.endOfRangeSeconds?.seconds)?.let {
                                // Index i is the best effort for i+1 seconds. At most one section
                                // is dropped per index. For example, with a head section ending at
                                // 60 s, index 60 (61 s) moves on to the next section.
                                if (index >= it) {
                                    sectionsList.removeFirstOrNull()
                                }
                            }

                            val powerVal = powerList.getSafe(index)

                            // Picks the age key for this index; a timestamp 40 days old, for
                            // example, falls before thirtyDaysAgo but not before
                            // seventyFiveDaysAgo, so it gets POWER_1. The key is null when this
                            // index has no power.
                            val range = powerVal?.let {
                                when {
                                    timestampVal < seventyFiveDaysAgo -> PowerDurationGraphKey.POWER_2 // 2 == anything past 75d
                                    timestampVal < thirtyDaysAgo -> PowerDurationGraphKey.POWER_1 // 1 == 30-75d
                                    else -> PowerDurationGraphKey.POWER_0 // 0 == last 30d
                                }
                            }

                            if (powerVal != null) {
                                // Section bookkeeping needs a run id for every index that has
                                // power; the !! on the next line throws if idList is null or has
                                // no entry at this index. Once every section has been dropped,
                                // nothing more is recorded.
                                sectionsList.firstOrNull()?.let { currentSection ->
                                    val runId = idList?.getSafe(index)!!
                                    val currentRunColorRes = range!!.colorRes

                                    // Inside apply, this is the PdcSectionIter looked up for the
                                    // section, or null, not the map. The first hit creates the
                                    // entry; each later hit widens the section's wattage and then
                                    // extends or appends a run span.
                                    mapOfSectionToMinMaxAndColorsOfIters
                                        .get(currentSection)
                                        .apply {
                                            if (this == null) {
                                                mapOfSectionToMinMaxAndColorsOfIters[currentSection] = PdcSectionIter(
                                                    currentSection,
                                                    MinMaxAndSum(powerVal),
                                                    mutableListOf(RunIdWithColor(
                                                        runId = runId,
                                                        colorRes = currentRunColorRes,
                                                        secondRange = MinMaxAndSum(index.toDouble()),
                                                        wattage =  MinMaxAndSum(powerVal))))
                                            }
                                            else {
                                                mapOfSectionToMinMaxAndColorsOfIters[currentSection]?.wattage?.updateInfoWithValDisregardZero(powerVal)
                                                val worstRunRangeAndColor = mapOfSectionToMinMaxAndColorsOfIters[currentSection]?.runsColorsRes?.lastOrNull()
                                                // Consecutive indexes from the same run merge into
                                                // one span, widening its second range and its
                                                // wattage; a different run starts a new span. For
                                                // example, indexes 3 to 5 from run A, 6 from run B
                                                // and 7 from run A give the spans A(3..5), B(6) and
                                                // A(7).
                                                when {
                                                    worstRunRangeAndColor != null && worstRunRangeAndColor.runId == runId -> {
                                                        worstRunRangeAndColor.secondRange.updateInfoWithValDisregardZero(index.toDouble())
                                                        worstRunRangeAndColor.wattage.updateInfoWithValDisregardZero(powerVal)
                                                    }
                                                    worstRunRangeAndColor != null && worstRunRangeAndColor.runId == runId -> doNothing()
                                                    else -> {
                                                        mapOfSectionToMinMaxAndColorsOfIters[currentSection]?.runsColorsRes?.add(
                                                            RunIdWithColor(
                                                                runId = runId,
                                                                colorRes = currentRunColorRes,
                                                                secondRange = MinMaxAndSum(index.toDouble()),
                                                                wattage =  MinMaxAndSum(powerVal)))
                                                        doNothing()
                                                    }
                                                }.exhaustive()
                                            }
                                        }
                                }
                            }

                            // index + 1 is the duration in seconds, and didIncludeItem counts the
                            // samples kept and becomes the x value. So 1 to 60 s give x values 1
                            // to 60, and 65 s gives x 61.
                            if (includeDataPointAtDuration(index + 1)) {
                                didIncludeItem += 1

                                // The marker rows start with the duration; the power row, the
                                // modeled-ability row and the view-run button are appended after
                                // it.
                                val accompanyingData = arrayListOf<DefaultAdapterItem>(
                                    TitleDescIconItem(
                                        context.getString(R.string.title_duration),
                                        DurationMetric(index + 1.0).formattedString
                                    ))

                                // No power entry is made when this index has no power value, but
                                // the modeled entry and its rows may still be added.
                                val entry = if (timestampList.size > index && powerList.getSafe(index) != null) {
                                    Entry(
                                        didIncludeItem.toFloat(),
                                        powerList.getSafe(index)!!.toFloat()).apply {
                                        accompanyingData.add(TitleDescIconItem(
                                            context.getString(R.string.title_power),
                                            PowerMetric(powerList.getSafe(index)!!, useAverageUnit = false).getFormattedStringWithUnit(context)
                                        ))
                                    }
                                } else null

                                // Modeled values are plotted only for indexes below 5400 and share
                                // the x value of the power entry.
                                if (modeledPowerDurationCurve != null) {
                                    if (modeledPowerDurationCurve.totalList.size > index && index < 5400) {
                                        val modeledWatts =
                                            modeledPowerDurationCurve.totalList[index].let { totalModeledWatts ->
                                                val modeledEntry = Entry(
                                                    didIncludeItem.toFloat(),
                                                    totalModeledWatts.toFloat()).apply {
                                                    // The modeled entry's data is the same list object
                                                    // as the power entry's. Rows added later, such as
                                                    // the view-run button, therefore appear in both
                                                    // markers, and the power entry's marker also shows
                                                    // the modeled row.
                                                    this.data = accompanyingData.apply {
                                                        add(TitleDescIconItem(
                                                            context.getString(R.string.title_modeled_ability),
                                                            PowerMetric(totalModeledWatts, useAverageUnit = false).getFormattedStringWithUnit(context)
                                                        ))
                                                    }
                                                }

                                                entriesSet.addOrCreate(
                                                    PowerDurationGraphKey.MODELED_POWER,
                                                    modeledEntry
                                                )
                                            }
                                    }
                                }

                                // The button captures this index's run id; without a callback no
                                // button is added.
                                idList?.getSafe(index)?.let { runIdVal ->
                                    if (onViewRunClicked != null) {
                                        accompanyingData.add(
                                            ButtonItem(
                                                context.getString(R.string.action_view_run),
                                                R.dimen.text_subhead,
                                                R.dimen.margin_zero,
                                                R.dimen.margin_quarter,
                                                R.dimen.margin_quarter,
                                            ) {
                                                onViewRunClicked(runIdVal)
                                            }
                                        )
                                    }
                                }

                                // range is non-null exactly when this index has power, so it is
                                // non-null whenever entry is. The power entry is filed under its
                                // age key.
                                if (entry != null && range != null) {
                                    entry.data = accompanyingData
                                    entriesSet.addOrCreate(
                                        range!!,
                                        entry
                                    )
                                }
                            }
                        }
                    }

                    // Copies the entries into a HashMap typed with read-only lists for the caller.
                    Pair(HashMap<PowerDurationGraphKey, List<Entry>>(entriesSet), mapOfSectionToMinMaxAndColorsOfIters)
                }
                else
                    Pair(hashMapOf<PowerDurationGraphKey, List<Entry>>(), hashMapOf<PDCSection, PdcSectionIter>())
            }
        }

        /**
         * Returns one entry list per input curve, in the same order, all on one shared x scale.
         * Entries at the same duration share one marker list that shows every curve's power there.
         * Each row is titled with the markerTitles entry at the curve's position, or with the
         * generic activity title when that entry is missing.
         */
        fun generateDataForPowerDurationCurves(
            powerDurationCurves: List<PowerDurationCurve>,
            markerTitles: List<String>,
            context: Context,
        ): List<List<Entry>> {
            val entriesSet = powerDurationCurves.map {
                arrayListOf<Entry>()
            }

            // Loops up to the longest power list; a curve with a null list counts as length zero.
            val maxListSize = powerDurationCurves.fold(0) { acc, powerDurationCurve ->
                maxOf(acc, powerDurationCurve.powerList?.size ?: 0)
            }

            // A shared counter, so a given duration gets the same x value in every curve's list;
            // 65 s, for example, is x 61 in each.
            var didIncludeItem = 0

            (0 until maxListSize).forEach { index ->
                if (includeDataPointAtDuration(index + 1)) {
                    didIncludeItem += 1

                    val accompanyingData = arrayListOf(
                        TitleDescIconItem(
                            context.getString(R.string.title_duration),
                            DurationMetric(index + 1.0).formattedString
                        ))

                    accompanyingData.addAll(
                        powerDurationCurves
                            .mapIndexed { pdcIndex, powerDurationCurve ->
                                return@mapIndexed powerDurationCurve.powerList?.getSafe(index)?.let {
                                    arrayListOf(
                                        TitleDescIconItem(
                                            markerTitles.getSafe(pdcIndex) ?:
                                            context.getString(R.string.title_activity_run),
                                            PowerMetric(it, useAverageUnit = false).getFormattedStringWithUnit(context)
                                        ))
                                }
                            }
                            .filterNotNull()
                            // One marker item per curve that has a value at this duration
                            .flatten()
                    )

                    // Each curve with a value at this index gets an entry. A shorter curve simply
                    // stops, and a null value adds no entry instead of a zero.
                    powerDurationCurves
                        .forEachIndexed { listIndex, powerDurationCurve ->
                            if ((powerDurationCurve.powerList?.size ?: 0) > index) {
                                powerDurationCurve.powerList?.getSafe(index)?.let { it ->
                                    entriesSet.getSafe(listIndex)?.add(Entry(
                                        didIncludeItem.toFloat(),
                                        it.toFloat()).apply {
                                        this.data = accompanyingData
                                    })
                                }
                            }
                        }
                }
            }

            // The list for a curve with no power values stays empty.
            return entriesSet
        }

        // Data points get sparser as the duration grows
        fun includeDataPointAtDuration(duration: Int) = when {
            // Keeps every second up to 60 s, every 5 s up to 1200 s, every 30 s up to 3600 s,
            // every 60 s up to 10800 s, and every 300 s after that. The running counts are 60
            // samples at one minute, 288 at twenty minutes, 368 at one hour and 488 at three
            // hours. Durations of zero or less fall in the first branch and are kept.
            duration <= ONE_MINUTE -> true

            duration <= TWENTY_MINUTES -> duration % 5 == 0

            duration <= ONE_HOUR -> duration % 30 == 0

            duration <= THREE_HOUR -> duration % ONE_MINUTE == 0

            else -> duration % (ONE_MINUTE * 5) == 0
        }

        // Inverse of durationToIndex: chart x index to seconds
        fun indexToDuration(index: Float): Float = when {
            // Piecewise linear: within each band, one index step adds that band's sampling step
            // (1, 5, 30, 60 or 300 seconds) to the band's starting duration. The band edges are
            // PowerDurationIndex indexVal values, and indexes at or below ONE_MIN's index come
            // back unchanged as seconds.
            index <= PowerDurationIndex.ONE_MIN.indexVal -> {
                index
            }
            index > PowerDurationIndex.ONE_MIN.indexVal && index <= PowerDurationIndex.TWENTY_MIN.indexVal -> {
                ((index - PowerDurationIndex.ONE_MIN.indexVal) * 5) + Duration.ofMinutes(1).seconds
            }
            index > PowerDurationIndex.TWENTY_MIN.indexVal && index <= PowerDurationIndex.ONE_HOUR.indexVal -> {
                ((index - PowerDurationIndex.TWENTY_MIN.indexVal) * 30) + Duration.ofMinutes(20).seconds
            }
            index > PowerDurationIndex.ONE_HOUR.indexVal && index <= PowerDurationIndex.THREE_HOUR.indexVal -> {
                ((index - PowerDurationIndex.ONE_HOUR.indexVal) * 60) + Duration.ofHours(1).seconds
            }
            else -> {
                ((index - PowerDurationIndex.THREE_HOUR.indexVal) * 300) + Duration.ofHours(3).seconds
            }
        }

        // Maps seconds to the chart x index, one index step per sampled data point
        fun durationToIndex(duration: Duration): Float {
            // Only whole seconds count. Each branch converts its lower breakpoint by recursing
            // into a lower branch, then adds the seconds past that breakpoint divided by the
            // band's step. A duration off the step grid gives a fractional index; 2 s past the
            // one-minute breakpoint, for example, adds 0.4. Past the three-hour breakpoint the
            // index keeps growing in 5-minute steps with no upper limit.
            val durationVal = duration.seconds.toFloat()

            val result = when {
                duration <= PowerDurationIndex.ONE_MIN.duration -> {
                    durationVal
                }
                duration <= PowerDurationIndex.TWENTY_MIN.duration && duration >= PowerDurationIndex.ONE_MIN.duration -> {
                    durationToIndex(PowerDurationIndex.ONE_MIN.duration) + ((duration - PowerDurationIndex.ONE_MIN.duration).seconds / 5f)
                }
                duration <= PowerDurationIndex.ONE_HOUR.duration && duration >= PowerDurationIndex.TWENTY_MIN.duration -> {
                    durationToIndex(PowerDurationIndex.TWENTY_MIN.duration) + ((duration - PowerDurationIndex.TWENTY_MIN.duration).seconds / 30f)
                }
                duration <= PowerDurationIndex.THREE_HOUR.duration && duration >= PowerDurationIndex.ONE_HOUR.duration -> {
                    durationToIndex(PowerDurationIndex.ONE_HOUR.duration) + ((duration - PowerDurationIndex.ONE_HOUR.duration).seconds / 60f)
                }
                else -> {
                    durationToIndex(PowerDurationIndex.THREE_HOUR.duration) + ((duration - PowerDurationIndex.THREE_HOUR.duration).seconds / Duration.ofMinutes(5).seconds.toFloat())
                }
            }

            return result
        }

        /**
         * Packs an age-keyed entry map into a PowerCurveInsight. The data sets follow the
         * SortedMap's key order and each takes its key's colorInt, so data and colors line up by
         * position. Section bands cover only the sections that filterUsedSections returns for
         * lastSecondForChart.
         */
        fun getPowerCurveInsight(
            powerDurationCurveDataSets: SortedMap<PowerDurationGraphKey, List<Entry>>,
            lastSecondForChart: Long,
            showModeledPowerDurationCurve: Boolean? = false,
            nonNullContext: Context,
            showModeledAbilityBottomDivider: Boolean = true,
            powerCurveInsightContentPaddingTop: Int = DrawUtil.marginHalf,
            onShowModeledAbilitySwitched: ((Boolean) -> Unit)? = null,
        ): PowerCurveInsight {
            val sectionsList = PDCSection.filterUsedSections(lastSecondForChart)

            return PowerCurveInsight(
                dataForPowerDurationCurves = powerDurationCurveDataSets.values.toList(),
                datasetColorInts = powerDurationCurveDataSets
                    .keys
                    .map {
                        it.colorInt
                    },
                datasetLabels = PowerDurationGraphKey
                    .entries
                    .filter {
                        // The legend lists every key except MODELED_POWER, whether or not the map
                        // contains that key.
                        it != PowerDurationGraphKey.MODELED_POWER
                    }
                    .map {
                        // An empty title is used when getTitleString gives null.
                        DatasetLabel(
                            it.getTitleString(nonNullContext) ?: "",
                            it.colorRes
                        )
                    },
                context = nonNullContext,
                showModeledAbility = showModeledPowerDurationCurve,
                impactfulSectionTimesColors =
                    sectionsList.flatMap {
                        // Gives two colors per section: the section color at 20% alpha, then 0,
                        // which is a fully transparent ARGB color.
                        arrayListOf(
                            ColorUtil.getColorWithAlphaFromRes(it.colorRes, 0.2),
                            0
                        ) }
                        .toIntArray(),
                impactfulSectionIndexes = arrayListOf(0f) + sectionsList.flatMapIndexed { _, it ->
                    val index = durationToIndex(it.endOfRangeSeconds ?: Duration.ofSeconds(lastSecondForChart))

                    // Boundaries start at 0, and each section adds a pair 1.5 indexes on either
                    // side of its end index; a section with no end uses lastSecondForChart. So n
                    // sections give 2n+1 boundaries to go with 2n colors.
                    arrayListOf(
                        index - 1.5f,
                        index + 1.5f
                    )
                },
                showModeledAbilityBottomDivider = showModeledAbilityBottomDivider,
                powerCurveInsightContentPaddingTop = powerCurveInsightContentPaddingTop,
                onShowModeledAbilitySwitched = onShowModeledAbilitySwitched
            )
        }
    }
}
