/*
 * Shows the post-run screen for one activity metric, reusing PostRunBaseFragment but turning off
 * the map, notes, critical power and average-metric updates. onViewCreated reads the metric from
 * the arguments and builds itemsToDisplay from it plus elevation, then lets the base class set up
 * and switches the summary views to a single-metric layout. The summary list follows the shared
 * view model's average items, keeping only the main metric. When a chart point is selected,
 * onValueSelected merges the base tiles with segment and left/right tiles from
 * getExtraTitleDescIconItemsWhenChartValueSelectedFrom and submits them on the main thread.
 */
package com.lordeza.pioneer.post_run.inner

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.chart.util.getSafeEntryForIndex
import com.lordeza.pioneer.R
import com.lordeza.pioneer.training_plans.SegmentRow
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.items.TwoLineDescriptionItem
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.post_run.PostRunBaseFragment
import com.lordeza.pioneer.post_run.TilePlaceToAdd
import com.lordeza.pioneer.post_run.runchartpicker.PostRunActivityViewModel
import com.lordeza.pioneer.util.MeasurementUnit
import java.util.EnumMap
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class MetricItemFragment: PostRunBaseFragment() {
    override var supportsMap: Boolean = false
    override var supportsNotes: Boolean = false
    override val onFilterMetricsButtonClicked: (() -> Unit)? = null

    /**
     * Lateinit and read through filterMetricsToShow, so it is only valid after onViewCreated has
     * assigned it.
     */
    lateinit var itemsToDisplay: EnumMap<ActivityMetric, Boolean>
    override fun getOnWorkoutSegmentRowAdapterItemClicked(): ((SegmentRow) -> Unit)? = null
    override val filterMetricsToShow: EnumMap<ActivityMetric, Boolean>
        get() = itemsToDisplay
    override fun getBackgroundBarsFloatArray(): FloatArray {
        return floatArrayOf()
    }
    override fun setupAverageMetricAdapterEmptyView() {
    }

    override fun showCriticalPower(): Boolean {
        return false
    }

    override val addRawLeftRightMetric: Boolean = true
    override var forceZeroMin: Boolean = false
    /**
     * Feeds summaryRecycler; its list is replaced each time averageMetricItems emits.
     */
    var summaryMetricAdapter = DefaultAdapter()

    companion object {
        const val ACTIVITY_METRIC = "ACTIVITY_METRIC"
    }
    open val averageMetricItems: MutableLiveData<List<TwoLineDescriptionItem>>
        get() {
            return  sharedViewModel.averageMetricItems
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Elevation is always present. An EnumMap orders keys by enum ordinal, so inserting the
        // main metric at index 0 does not put it first in the map. If the argument is ELEVATION
        // itself, toMap keeps a single entry.
        val metricList = arrayListOf(
            (ActivityMetric.ELEVATION to true)
        )
        sharedViewModel = ViewModelProvider(requireActivity())
            .get(PostRunActivityViewModel::class.java)
        arguments?.getSerializableWithSupport(
            ACTIVITY_METRIC,
            ActivityMetric::class.java
        )?.let {
            mainAveragesMetric = it
            metricList.add(0, mainAveragesMetric to true)
        }
        // Assigned before super.onViewCreated, so it is already initialized if the base setup
        // reads filterMetricsToShow.
        itemsToDisplay = metricList.toMap(EnumMap(ActivityMetric::class.java))

        super.onViewCreated(view, savedInstanceState)
        fragmentPostRunBinding.metricAveragesTitleContainer.gone()
        fragmentPostRunBinding.metricAveragesRecycler.itemAnimator = null
        fragmentPostRunBinding.metricAveragesRecycler.gone()
        fragmentPostRunBinding.summaryRecycler.visible()
        fragmentPostRunBinding.summaryRecycler.itemAnimator = null
        fragmentPostRunBinding.summarySpreadOutRecycler.gone()
        fragmentPostRunBinding.summaryRecycler.adapter = summaryMetricAdapter
        fragmentPostRunBinding.individualSummaryItem.visible()
        // The description text and divider are shown only when the metric has an about message;
        // the divider is never hidden here.
        fragmentPostRunBinding.metricDescription.visibleIf(mainAveragesMetric.aboutMessageStringRes != null)
        if(mainAveragesMetric.aboutMessageStringRes != null)
            fragmentPostRunBinding.summaryDivider.visible()

        mainAveragesMetric.aboutMessageStringRes?.let {
            fragmentPostRunBinding.metricDescription.textString = (getNonNullContext().getString(it))
        }

        // Each emission replaces the whole summary list, so items for other metrics never reach
        // this adapter.
        averageMetricItems.observe(viewLifecycleOwner)
        {
            // copies of the items for the main metric, with the seventh property cleared
            val filteredAndDuplicated = it.filter {item -> item.item == mainAveragesMetric }.map { item ->
                item.copy(item.component1(), item.component2(), item.component3(), item.component4(), item.component5(), item.component6(), null)
            }
            summaryMetricAdapter.submitList(filteredAndDuplicated)
        }

        fragmentPostRunBinding.viewAsTable.setOnClickListener { viewSplitsAsTable() }
    }


    /**
     * The timestamp goes to setSummaryHeaderWithTimestamp, which is empty in this class, so only
     * fillDataWithActivityDetail has a visible effect.
     */
    override fun fetchLoadDetailedMetricsChart(savedInstanceState: Bundle?) {
        val dateForSummaryHeader = sharedViewModel.activityDetail?.timestamp
        setSummaryHeaderWithTimestamp(dateForSummaryHeader)
        fillDataWithActivityDetail()
    }

    override fun setSummaryHeaderWithTimestamp(selectedDate: Long?) {
    }

    /**
     * Each FRONT item goes in at index 0, so several FRONT items would end up in reverse order,
     * for example [FRONT a, FRONT b] gives [b, a, …]. listToDisplay must therefore be mutable.
     */
    override fun onValueSelected(chartVal: Entry?, h: Highlight?) {
        launch {
            val listToDisplay = getTopOfChartMetricItems(chartVal)
            val extraItemsToModifyListWith = getExtraTitleDescIconItemsWhenChartValueSelectedFrom(chartVal)
            extraItemsToModifyListWith.forEach {
                when (it.first) {
                    TilePlaceToAdd.FRONT -> {
                        listToDisplay.add(0, it.second)
                    }
                    TilePlaceToAdd.LAST -> {
                        listToDisplay.add(it.second)
                    }
                }
            }

            // Elevation is pushed to the end only when extra tiles were added, so it stays after
            // the left/right tiles. It is found by comparing titles with its localized display
            // name.
            if(extraItemsToModifyListWith.isNotEmpty()){
                val elevation = listToDisplay.firstOrNull { it.title == ActivityMetric.ELEVATION.getDisplayName(getNonNullContext()) }

                elevation?.let {
                    listToDisplay.remove(it)
                    listToDisplay.add(it)
                }
            }

            // The list is built inside the launched coroutine, and only the adapter submission is
            // switched to the main thread.
            withContext(Dispatchers.Main) {
                metricsAdapter.submitList(listToDisplay)
            }
        }
    }


    /**
     * Returns an empty list unless the splits line is shown, a point is selected and a segment
     * entry exists at or before the selected x.
     */
    override fun getExtraTitleDescIconItemsWhenChartValueSelectedFrom(chartVal: Entry?): List<Pair<TilePlaceToAdd, TitleDescIconItem>> {
        if(showSplitsAvgsLine){
            chartVal?.let {
                val xVal = chartVal.x
                // Takes the last segment entry, in list order, whose x is not past the selected x,
                // which gives the value of the segment that covers that point.
                val valueAtXVal = viewModel.cpSegmentsDataSet?.values?.lastOrNull { it.x <= xVal }
                valueAtXVal?.let {
                    val globalVarUnit = MeasurementUnit.globalVarUnit
                    val resultList = mutableListOf<Pair<TilePlaceToAdd, TitleDescIconItem>>()
                    val valueAtXValY = valueAtXVal.y.toDouble()
                    // For left/right percentages, y is the left share. For example, y = 48 gives
                    // "48/52 %" before number formatting, and abs keeps the right share positive
                    // if y exceeds 100. A zero share shows "-/- %".
                    val formattedString =
                        if(mainAveragesMetric.isLeftRightPercentage)
                        {
                            if(valueAtXValY == 0.0)
                                "-/- %"
                            else
                                mainAveragesMetric.metricValue(valueAtXValY, globalVarUnit).getFormattedString() + "/" + mainAveragesMetric.metricValue(abs(100.0 - valueAtXValY), globalVarUnit).getFormattedString() + " %"
                        }
                        else
                        {
                            mainAveragesMetric.metricValue(valueAtXValY, globalVarUnit).getFormattedStringWithUnit(getNonNullContext())
                        }
                    resultList.add(
                        TilePlaceToAdd.FRONT to
                                TitleDescIconItem(
                                    title = getNonNullContext().getString(R.string.title_segment),
                                    description = formattedString,
                                    iconRes = mainAveragesMetric.iconRes ?: 0,
                                    iconColor = android.R.color.white
                                )
                    )
                    // Per-point left and right tiles are added only for percentage metrics with a
                    // nonzero segment value and a leftRawMetric whose data is a
                    // LordezaLineDataSet.
                    if(mainAveragesMetric.isLeftRightPercentage && valueAtXValY != 0.0)
                    {
                        val leftMetric = mainAveragesMetric.leftRawMetric
                        leftMetric?.let {
                            val dataForMetric = sharedViewModel.dataPoints[leftMetric] as? LordezaLineDataSet
                            dataForMetric?.let {
                                // The selected x is truncated and used as an entry index, not
                                // matched against the entries' x values.
                                val safeXValue = dataForMetric.getSafeEntryForIndex(
                                    chartVal.x.toInt()
                                )
                                safeXValue?.let {
                                    val leftMetricXVal = it.y.toDouble()
                                    val dataForMetricSplits = sharedViewModel.dataPoints[mainAveragesMetric] as? LordezaLineDataSet
                                    val splitSafeXValue = dataForMetricSplits!!.getSafeEntryForIndex(
                                        chartVal.x.toInt()
                                    )!!

                                    // right value derived from the left value and the left percentage
                                    val rightVal =
                                        if(splitSafeXValue.y == 0.0f)
                                            0.0
                                        else
                                        {
                                            (100.0f - splitSafeXValue.y) * leftMetricXVal / splitSafeXValue.y
                                        }
                                    // Both tiles use the left metric's formatting, acronym, icon
                                    // and colour; only the title string and the value differ.
                                    resultList.addAll(
                                        listOf(
                                            TilePlaceToAdd.LAST to
                                                    TitleDescIconItem(
                                                        title = getNonNullContext().getString(R.string.title_string_left,leftMetric.shortAcronym(getNonNullContext())),
                                                        description = leftMetric.metricValue(leftMetricXVal, globalVarUnit).getFormattedStringWithUnit(getNonNullContext()),
                                                        iconRes = leftMetric.iconRes ?: 0,
                                                        iconColor = leftMetric.colorRes
                                                    ),
                                            TilePlaceToAdd.LAST to
                                                    TitleDescIconItem(
                                                        title = getNonNullContext().getString(R.string.title_string_right,leftMetric.shortAcronym(getNonNullContext())),
                                                        description = leftMetric.metricValue(rightVal, globalVarUnit).getFormattedStringWithUnit(getNonNullContext()),
                                                        iconRes = leftMetric.iconRes ?: 0,
                                                        iconColor = leftMetric.colorRes
                                                    ),
                                        )
                                    )
                                }
                            }
                        }
                    }
                    return resultList
                }
            }
        }
        else
            return emptyList()
        // Reached when the splits line is shown but there is no selected point or no segment entry
        // at or before its x.
        return emptyList()
    }

    /**
     * Left empty so the base class never recomputes averages; the summary list comes only from the
     * averageMetricItems observer.
     */
    override fun updateAverageMetrics() {
        // don't update the averages
    }

    override fun updateSummaryMetrics() {
    }

    override fun setupSummaryAdapterLoader() {
    }
    override fun updateSharedMetricSelection() {
    }
}
