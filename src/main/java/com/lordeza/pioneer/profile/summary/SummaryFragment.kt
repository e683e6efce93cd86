/*
 * Shows a bar chart of the user's runs for one metric picked in a spinner, bucketed by the day,
 * week or month range chosen with three toggle buttons, plus a row of totals for the tapped bar or
 * for the whole range, and two dismissible notification cards. Data flows from the view model in
 * getSummariesFromRoom, which merges runs into per-day items in recentSummaries.
 * generateSummarySet then folds those items into the range's buckets and an overall total, and
 * updateSummaryChartWithEntries turns the buckets into bars. Every range or metric change rebuilds
 * through clearUpdateEverythingOnSummaryChart, and the controls stay disabled until the first
 * load, which starts only when updateGraphsAndSummaries is called.
 */
package com.lordeza.pioneer.profile.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.card.MaterialCardView
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.bar.LordezaBarChart
import com.lordeza.chart.bar.LordezaBarDataSet
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.getColor
import com.lordeza.pioneer.extensions.getDimen
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.observeOnce
import com.lordeza.pioneer.extensions.setYAxisMinMaxFormatter
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.summary.SummaryItem
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.model.summary.SummaryRange
import com.lordeza.pioneer.model.summary.SummarySet
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.training_plans.TrainingPlanChooseFragment
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.SubscriptionSignUpSource
import com.lordeza.pioneer.util.Util

import kotlin.math.roundToInt

import org.threeten.bp.LocalDate

/**
 * Acts as its own spinner listener and chart selection listener, so both AdapterView and chart
 * callbacks land here and share the chosen range, chosen metric and summary fields below.
 */
class SummaryFragment : Fragment(), AdapterView.OnItemSelectedListener, OnChartValueSelectedListener {

    private lateinit var lordezaViewModel: LordezaViewModel
    /**
     * Per-day merged runs from the last load. generateSummarySet walks this list front to back
     * against buckets that go back in time, so it must be ordered newest date first.
     */
    private var recentSummaries = mutableListOf<SummaryItem>()
    /**
     * Holds the 1W, 12W and 1Y toggles in that order; assigned in onViewCreated, so it must not be
     * read before then.
     */
    private lateinit var dateRangeButtons: List<ToggleButton>

    /**
     * Starts as DAY to match the 1W toggle that onViewCreated checks.
     */
    private var chosenSummaryRange = SummaryRange.DAY
    private var chosenSummaryMetric = SummaryMetric.STRESS
    /**
     * Sum of every bucket in the current summary set, rebuilt by generateSummarySet and shown when
     * no bar is selected.
     */
    private var currentOverallSummary = SummaryItem()
    private var currentSummarySet = SummarySet()
    /**
     * Number of y-axis labels passed to setYAxisMinMaxFormatter.
     */
    private val LABEL_COUNT = 6
    /**
     * Both typefaces are resolved from the application context when the fragment is constructed,
     * so they do not depend on the fragment being attached.
     */
    val trimMediumTypeface = ResourcesCompat.getFont(App.instance, R.font.trim_medium)
    val trimRegularTypeface = ResourcesCompat.getFont(App.instance, R.font.trim_regular)

    /**
     * LIFECYCLE METHODS
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model lives as long as the fragment and is shared
        // by every load.
        lordezaViewModel = ViewModelProvider(this).get(LordezaViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the card and control setup below; setupChart also registers this fragment as
        // the chart's selection listener.
        setupChart()

        // training plans card stays hidden once it has been closed
        requireView().findViewById<View>(R.id.trainingPlansNotificationCard).apply {
            // Uses contains rather than the stored value, so any saved entry under this key keeps
            // the card hidden.
            visibleIf(!App.prefs.contains("notification_card_closed_training_plans"))
            findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_notification_image_training_plans)
            // Only the left padding changes; the other three sides keep their current values.
            findViewById<ImageView>(R.id.image).apply { setPadding(getDimen(R.dimen.margin_normal), paddingTop, paddingRight, paddingBottom) }
            findViewById<TextView>(R.id.title).setText(R.string.notification_card_title_training_plans)
            findViewById<TextView>(R.id.description).setText(R.string.notification_card_description_training_plans)
            findViewById<ImageView>(R.id.exitButtonImage).setOnClickListener {
                hideTrainingPlansNotificationCard()
            }
            findViewById<MaterialCardView>(R.id.card).setOnClickListener {
                Util.displayDialogFragment(requireActivity().supportFragmentManager, TrainingPlanChooseFragment(), "training_plan_choose_fragment")
            }
        }

        requireView().findViewById<View>(R.id.membershipNotificationCard).apply {
            findViewById<MaterialCardView>(R.id.lockIcon).visible()
            findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_notification_image_membership)
            findViewById<ImageView>(R.id.image).apply { adjustViewBounds = false; scaleType = ImageView.ScaleType.CENTER_CROP }
            findViewById<TextView>(R.id.title).setText(R.string.notification_card_title_lordeza_membership)
            findViewById<TextView>(R.id.description).setText(R.string.msg_membership_notification_prompt)
            findViewById<ImageView>(R.id.exitButtonImage).setOnClickListener {
                hideNotificationCard(this, "notification_card_closed_membership")
            }
            findViewById<MaterialCardView>(R.id.card).setOnClickListener {
                MembershipUtil.startMembershipPurchaseFlow(requireActivity(), SubscriptionSignUpSource.SUMMARY_NOTIFICATION)
            }
        }

        // The spinner shows metric display names by position, and onItemSelected maps a position
        // back through SummaryMetric.getBySortOrder, so this list must be in sort order.
        val spinnerAdapter = ArrayAdapter<String>(requireView().findViewById<Spinner>(R.id.metricSpinner).context, R.layout.item_spinner, SummaryMetric.getDisplayNameValues(getNonNullContext()))
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // The listener is set before the adapter. If the spinner reports its initial selection,
        // the chart is rebuilt from the still empty recentSummaries, which gives all-zero buckets.
        requireView().findViewById<Spinner>(R.id.metricSpinner).onItemSelectedListener = this
        requireView().findViewById<Spinner>(R.id.metricSpinner).adapter = spinnerAdapter
        // Spinner and range toggles are disabled until getSummariesFromRoom delivers data and
        // enables them again.
        requireView().findViewById<Spinner>(R.id.metricSpinner).isEnabled = false
        requireView().findViewById<ToggleButton>(R.id.toggleButton1W).isEnabled = false
        requireView().findViewById<ToggleButton>(R.id.toggleButton12W).isEnabled = false
        requireView().findViewById<ToggleButton>(R.id.toggleButton1Y).isEnabled = false
        requireView().findViewById<ToggleButton>(R.id.toggleButton1W).isChecked = true

        dateRangeButtons = listOf(requireView().findViewById(R.id.toggleButton1W), requireView().findViewById(R.id.toggleButton12W), requireView().findViewById(R.id.toggleButton1Y))
        dateRangeButtons.forEach { toggleButton ->
            toggleButton.setOnClickListener {
                // Each toggle routes through the same handler, which keeps exactly one of the
                // three checked.
                handleOnSummaryRangeClicked(toggleButton)
            }
        }
    }

    fun hideTrainingPlansNotificationCard() {
        val notificationCard = requireView().findViewById<View>(R.id.trainingPlansNotificationCard)
        hideNotificationCard(notificationCard, "notification_card_closed_training_plans")
    }

    /**
     * Fades the card out over 300 ms; only when the animation ends is it set to gone and the key
     * stored as true. The training plans card reads that key in onViewCreated.
     */
    fun hideNotificationCard(notificationCard: View, prefKey: String) {
        notificationCard.animate().alpha(0f).setDuration(300).withEndAction {
            notificationCard.gone()
            App.prefs.edit().putBoolean(prefKey, true).apply()
        }.start()
    }

    fun handleOnSummaryRangeClicked(tb: ToggleButton) {
        // Forcing the clicked button back to checked means tapping the already active range cannot
        // leave all three unchecked.
        tb.isChecked = true
        dateRangeButtons.forEach {
            if (tb != it) it.isChecked = false
        }
        // Maps buttons to bucket sizes: 1W gives DAY buckets, 12W gives WEEK buckets and 1Y gives
        // MONTH buckets. Any other button falls back to DAY.
        chosenSummaryRange = when (tb) {
            requireView().findViewById<ToggleButton>(R.id.toggleButton1W) -> SummaryRange.DAY
            requireView().findViewById<ToggleButton>(R.id.toggleButton12W) -> SummaryRange.WEEK
            requireView().findViewById<ToggleButton>(R.id.toggleButton1Y) -> SummaryRange.MONTH
            else -> SummaryRange.DAY
        }
        clearUpdateEverythingOnSummaryChart()
    }

    /**
     * The order matters. The summary set and currentOverallSummary must be rebuilt before the
     * entries and the totals are drawn. onNothingSelected then shows the range header and overall
     * totals, and highlightValues(null) clears any bar still highlighted from the previous data.
     */
    private fun clearUpdateEverythingOnSummaryChart() {
        currentSummarySet = generateSummarySet(chosenSummaryRange)
        updateSummaryChartWithEntries()
        updateAxiss()
        onNothingSelected()

        requireView().findViewById<LordezaBarChart>(R.id.summaryChart).apply {
            (data as BarData).notifyDataChanged()
            notifyDataSetChanged()
            highlightValues(null)
            invalidate()
        }
    }

    /**
     * Sets the y-axis title from the chosen metric when the left axis is a LordezaChartYAxis, and
     * restyles the x-axis for the chosen range.
     */
    private fun updateAxiss() {
        requireView().findViewById<LordezaBarChart>(R.id.summaryChart).apply {
            (axisLeft as? LordezaChartYAxis)?.setAxisTitle(chosenSummaryMetric.getYAxisTitle(getNonNullContext()))
            setupXaxisTextFormats(chosenSummaryRange)
        }

    }

    /**
     * The position is taken as the metric's sort order, which holds as long as the adapter list
     * stays in that order.
     */
    override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, segementPosition: Int, id: Long) {
        chosenSummaryMetric = SummaryMetric.getBySortOrder(segementPosition)
        clearUpdateEverythingOnSummaryChart()
    }

    /**
     * Empty on purpose: this is the AdapterView overload. The no-argument onNothingSelected below
     * belongs to the chart listener and resets the totals.
     */
    override fun onNothingSelected(arg0: AdapterView<*>) {
    }

    /**
     * Public entry point for loading data; nothing in this fragment calls it, so the chart stays
     * empty and the controls stay disabled until it is called.
     */
    fun updateGraphsAndSummaries() {
        getSummariesFromRoom()
    }

    // Loads the last 12 months of runs, merged into one item per day, and refreshes the chart.
    private fun getSummariesFromRoom() {
        var summariesOfLastYear = mutableListOf<SummaryItem>()
        // The cutoff is the same calendar day twelve months back, converted to a timestamp for the
        // view model query.
        val lastDayToInclude = LocalDate.now().minusMonths(12)
        val timeStamp = DateUtil.localDateToTimestamp(lastDayToInclude)
        // The callback runs with this fragment as lifecycle owner. It rebuilds summariesOfLastYear
        // from scratch and replaces recentSummaries only at the end.
        lordezaViewModel.getSummariesOnOrAfter(timeStamp).observeOnce(this, Observer {

            // A null result skips the loop, leaving recentSummaries empty so every bucket shows
            // zero.
            it?.forEach {
                // Skip runs that are marked as "excluded".
                if (it.excluded) {
                    return@forEach
                }

                // Stress is rounded per run before summing, so 42.6 and 10.4 add up to 43 + 10 =
                // 53, not 53.0 rounded from 53.0 raw.
                val stress = it.stress.roundToInt().toDouble()
                val distance = it.distance
                val duration = it.movingTime
                val gain = it.gain
                val date = DateUtil.timestampToLocalDate(it.timestamp)
                // Only the last item is compared, so runs on one day are merged only when they
                // arrive next to each other; this depends on the results being ordered by
                // timestamp.
                if (summariesOfLastYear.isEmpty() || date.toString() != summariesOfLastYear[summariesOfLastYear.lastIndex].dateString) { // only add to list if date isn't already there.
                    // A new day starts with a run count of 1.
                    summariesOfLastYear.add(SummaryItem(date.toString(), stress, distance, duration, gain, 1))
                } else { // summary is already in the list, add this data to that date's item.
                    summariesOfLastYear[summariesOfLastYear.lastIndex].apply {
                        this.stress += stress
                        this.distance += distance
                        this.duration += duration
                        this.gain += gain
                        this.runCount += 1
                    }
                }
            }
            // The list is replaced as a whole, and then the chart is rebuilt from it with the
            // current range and metric.
            recentSummaries = summariesOfLastYear

            clearUpdateEverythingOnSummaryChart()

            // Controls become usable only once real data has been applied.
            requireView().findViewById<Spinner>(R.id.metricSpinner).isEnabled = true
            requireView().findViewById<ToggleButton>(R.id.toggleButton1W).isEnabled = true
            requireView().findViewById<ToggleButton>(R.id.toggleButton12W).isEnabled = true
            requireView().findViewById<ToggleButton>(R.id.toggleButton1Y).isEnabled = true
        })
    }

    private fun updateSummaryChartWithEntries() {
        // Each metric scales its raw value by its own factor before it is plotted.
        val multiplyingFactor = chosenSummaryMetric.multiplyingFactor

        // create entries from summaries.

        var entries = currentSummarySet.summaryItems.mapIndexed { index: Int, summaryItem: SummaryItem ->
            BarEntry(index.toFloat(), summaryItem.getValueBySummaryMetric(chosenSummaryMetric).toFloat() * multiplyingFactor, summaryItem)
        }.toList()
        // Also true for an empty entry list, so the no-runs image and text show whenever every bar
        // has zero height.
        val noEntriesWithData = entries.all { it.y == 0f }
        requireView().findViewById<ImageView>(R.id.noRunsWithoutTextImageView)?.visibleIf(noEntriesWithData)
        requireView().findViewById<AppCompatTextView>(R.id.noRunsTextView)?.visibleIf(noEntriesWithData)

        // create dataset from those entries.
        val dataset = LordezaBarDataSet(entries, "").apply {
            setDrawIcons(false)
            setDrawValues(false)
            setAxisDependency(YAxis.AxisDependency.LEFT)
            color = chosenSummaryMetric.color
        }

        // create bardata from that dataset
        val dataSets: java.util.ArrayList<IBarDataSet> = arrayListOf(dataset)

        // make that data
        val data = BarData(dataSets).apply {
            setValueTextSize(11.0f)
            // DAY buckets get slightly narrower bars (0.6) than WEEK and MONTH buckets (0.7).
            barWidth = if (chosenSummaryRange == SummaryRange.DAY) 0.6f else 0.7f
        }

        // now actually set the chart data
        val chart = requireView().findViewById<LordezaBarChart>(R.id.summaryChart)
        chart.data = data
        // When every bar is zero or below, yMax is not positive, so the metric's emptyDataMax is
        // passed as the axis maximum. Otherwise null is passed.
        val mMax: Float? = if (data.yMax > 0) null else chosenSummaryMetric.emptyDataMax

        chart.setYAxisMinMaxFormatter(minYValue = 0F, maxYValue = mMax, valueFormatter = chosenSummaryMetric.valueFormatter, labelCount = LABEL_COUNT)
    }

    /**
     * Builds itemsNeeded buckets going back from the range's latestDate by one intervalType each,
     * and fills them with one pass over recentSummaries. For example, with DAY steps and latest
     * date D, buckets D, D-1 and D-2, and stored days D, D-1 and D-3: D lands in bucket 0, D-1 in
     * bucket 1, bucket 2 stays empty and D-3 is never counted. Resets and refills
     * currentOverallSummary as a side effect.
     */
    private fun generateSummarySet(summaryRange: SummaryRange): SummarySet {
        var summariesGenerated = mutableListOf<SummaryItem>()
        // Reset here so the overall total only ever covers the buckets of the set being built.
        currentOverallSummary = SummaryItem() // clear overall summary.
        val latestDate = summaryRange.latestDate
        // Cursor into recentSummaries. It only moves forward, so each stored day is counted at
        // most once across all buckets.
        var i = 0

        for (index0toSize in 0 until summaryRange.itemsNeeded) {
            // A bucket is labelled with its earliest date and collects every stored day on or
            // after it that an earlier, newer bucket has not already taken.
            val date = latestDate.minus(index0toSize.toLong(), summaryRange.intervalType)
            summariesGenerated.add(SummaryItem(date.toString()))

            if (recentSummaries.isNotEmpty() && i <= recentSummaries.lastIndex) { // If summaries isn't empty, and the index is still in the bounds of it...
                var storedSummary = recentSummaries[i]
                var storedDate = LocalDate.parse(storedSummary.dateString)

                // Days newer than latestDate also satisfy this on the first bucket and are added
                // to it.
                while (storedDate.isAfter(date) || storedDate == date) {
                    summariesGenerated[summariesGenerated.lastIndex].apply {
                        this.stress += storedSummary.stress
                        this.distance += storedSummary.distance
                        this.duration += storedSummary.duration
                        this.gain += storedSummary.gain
                        this.runCount += storedSummary.runCount
                    }
                    currentOverallSummary.apply {
                        this.stress += storedSummary.stress
                        this.distance += storedSummary.distance
                        this.duration += storedSummary.duration
                        this.gain += storedSummary.gain
                        this.runCount += storedSummary.runCount
                    }
                    i++
                    if (i > recentSummaries.lastIndex) {
                        break
                    }
                    storedSummary = recentSummaries[i]
                    storedDate = LocalDate.parse(storedSummary.dateString)
                }
            }

        }
        // Buckets were built newest first; reversing them puts the oldest bucket at chart index 0.
        return SummarySet(summaryRange, summariesGenerated.reversed())
    }


    /**
     * Must run after the view exists; it applies the shared baseSetup and then this fragment's
     * chart options.
     */
    private fun setupChart() {

        requireView().findViewById<LordezaBarChart>(R.id.summaryChart).baseSetup(YAxis.AxisDependency.LEFT)

        requireView().findViewById<LordezaBarChart>(R.id.summaryChart).apply {

            setDrawValueAboveBar(false)

            setOnChartValueSelectedListener(this@SummaryFragment)
        }

        // The initial x-axis styling uses DAY to match the default chosen range.
        setupXaxisTextFormats(SummaryRange.DAY)
    }


    /**
     * The label count comes from the chosenSummaryRange field, while the formatter, typefaces and
     * sizes come from the summaryRange parameter.
     */
    private fun setupXaxisTextFormats(summaryRange: SummaryRange) {
        val chart = requireView().findViewById<LordezaBarChart>(R.id.summaryChart)
        val xAxis = chart.xAxis
        xAxis.labelCount = chosenSummaryRange.itemsNeeded
        xAxis.valueFormatter = summaryRange.correctDateValueFormatter

        (xAxis as? LordezaChartXAxis)?.let {
            val tf = if (summaryRange.titleSubtitleFormat) trimMediumTypeface else trimRegularTypeface
            val secondLineTf = if (summaryRange.titleSubtitleFormat) trimRegularTypeface else trimMediumTypeface
            it.setTwoLineTextAxis(true)
            it.setSecondLineTextColor(getColor(R.color.colorTextSecondary))
            it.setSecondLineTypeface(secondLineTf)
            it.setSecondLineTextSize(if (summaryRange.titleSubtitleFormat) 12F else 14F)
            it.setTypeface(tf)
            it.setTextSize(if (summaryRange.titleSubtitleFormat) 14F else 12F)
        }
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        // A tapped bar shows its own bucket totals. Any entry without SummaryItem data, or a null
        // entry, falls back to the overall range totals.
        val currentSummary = e?.data as? SummaryItem ?: currentOverallSummary
        requireView().findViewById<HorizontalTitleDescriptionView>(R.id.summaryHeader).setTextString(if (e?.data !is SummaryItem) chosenSummaryRange.getRangeSummaryString(getNonNullContext()) else chosenSummaryRange.getFriendlyDescriptionRangeFor(currentSummary.dateString, getNonNullContext()))

        populateSummaryTotals(currentSummary)
    }

    /**
     * Chart listener callback, also called directly by clearUpdateEverythingOnSummaryChart, to
     * show the range header and the totals for the whole range.
     */
    override fun onNothingSelected() {
        requireView().findViewById<HorizontalTitleDescriptionView>(R.id.summaryHeader).setTextString(chosenSummaryRange.getRangeSummaryString(getNonNullContext()))
        populateSummaryTotals(currentOverallSummary)
    }

    private fun populateSummaryTotals(currentSummary: SummaryItem) {
        // A missing preference, or a stored null, counts as "meters"; any other stored value is
        // shown in miles and feet.
        val unitSystem = App.prefs.getString("user_unit", "meters") ?: "meters"
        requireView().findViewById<View>(R.id.stressMetricDetail).findViewById<ImageView>(R.id.itemIcon).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.stressMetricDetail).findViewById<ImageView>(R.id.itemIcon).setImageResource(R.drawable.ic_metric_stress)
        requireView().findViewById<View>(R.id.stressMetricDetail).findViewById<TextView>(R.id.metricNameLabel).text = getStringFromRes(R.string.title_stress)
        // A zero value shows an en dash instead of a number; this holds for every metric in this
        // method.
        requireView().findViewById<View>(R.id.stressMetricDetail).findViewById<TextView>(R.id.metricValueLabel).text = if (currentSummary.stress != 0.0) currentSummary.stress.roundToInt().toString() else "\u2013"
        requireView().findViewById<View>(R.id.stressMetricDetail).findViewById<TextView>(R.id.metricUnitLabel).text = getStringFromRes(R.string.unit_only_rss)

        requireView().findViewById<View>(R.id.distanceMetricDetail).apply {
            findViewById<ImageView>(R.id.itemIcon).apply { visibility = View.VISIBLE; setImageResource(R.drawable.ic_metric_distance) }
            findViewById<TextView>(R.id.metricNameLabel).apply { text = getStringFromRes(R.string.title_distance) }
            findViewById<TextView>(R.id.metricValueLabel).apply {
                text = if (currentSummary.distance != 0.0) Util.distanceToString(currentSummary.distance.toFloat(), unitSystem) else "\u2013"
            }
            // The unit label depends only on the preference, so it is shown even when the value is
            // a dash.
            findViewById<TextView>(R.id.metricUnitLabel).apply { text = if (unitSystem == "meters") "km" else "mi" }
        }

        requireView().findViewById<View>(R.id.durationMetricDetail).apply {
            findViewById<ImageView>(R.id.itemIcon).apply { visibility = View.VISIBLE; setImageResource(R.drawable.ic_metric_duration) }
            findViewById<TextView>(R.id.metricNameLabel).apply { text = getStringFromRes(R.string.metric_duration) }
            val duration = currentSummary.duration.toLong()
            // Duration is compared against seconds. For example, 2700 is under 3600 and shows as
            // minutes and seconds with "min"; 5400 is under 86400 and shows in hour form with
            // "hr"; 90000 becomes 90000 / 3600 = 25, shown as "25" with "hr".
            val durationStringArray = when {
                duration == 0L -> arrayOf("\u2013", "min")
                duration < 3600 -> arrayOf(Util.durationToMSS(duration), "min")
                duration < 3600 * 24 -> arrayOf(Util.durationToHMMSS(duration), "hr")
                else -> arrayOf((duration / 3600f).roundToInt().toString(), "hr")
            }
            findViewById<TextView>(R.id.metricValueLabel).text = durationStringArray[0]
            findViewById<TextView>(R.id.metricUnitLabel).text = durationStringArray[1]
        }

        requireView().findViewById<View>(R.id.elevationMetricDetail).apply {
            findViewById<ImageView>(R.id.itemIcon).apply { visibility = View.VISIBLE; setImageResource(R.drawable.ic_metric_elevation_gain) }
            findViewById<TextView>(R.id.metricNameLabel).apply { text = getStringFromRes(R.string.title_elevation_gain_abreviation) }
            // Gain is in meters. Feet are converted first and then rounded; a zero gain shows a
            // dash.
            findViewById<TextView>(R.id.metricValueLabel).apply { text = if (currentSummary.gain != 0.0) (if (unitSystem == "meters") currentSummary.gain.roundToInt().toString() else Util.metersToFeet(currentSummary.gain).roundToInt().toString()) else "\u2013" }
            findViewById<TextView>(R.id.metricUnitLabel).apply { text = if (unitSystem == "meters") "m" else "ft" }
        }

        requireView().findViewById<View>(R.id.runCountMetricDetail).apply {
            findViewById<ImageView>(R.id.itemIcon).apply { visibility = View.VISIBLE; setImageResource(R.drawable.ic_metric_run_count) }
            findViewById<TextView>(R.id.metricNameLabel).apply { text = getStringFromRes(R.string.metric_run_number) }
            findViewById<TextView>(R.id.metricValueLabel).apply { text = if (currentSummary.runCount != 0) currentSummary.runCount.toString() else "\u2013" }
            requireView().findViewById<View>(R.id.runCountMetricDetail).apply {
                // Exactly one run uses the singular unit; zero and any other count use the plural.
                findViewById<TextView>(R.id.metricUnitLabel).apply { text = getStringFromRes(if (currentSummary.runCount == 1) R.string.unit_run else R.string.unit_runs) }
            }
        }


    }

}
