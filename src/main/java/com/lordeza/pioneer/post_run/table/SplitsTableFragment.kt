/*
 * Builds a table of per-segment statistics from the shared post-run view model, shows it in a
 * recycler, and offers a CSV export from the overflow menu. When the view is created, it reads the
 * split option type from the arguments and waits until the view model's filled flag turns true. It
 * then picks the segment stats for that type and turns them into rows: a header row, then one row
 * per segment holding its number, duration and distance, the average of each displayed metric, and
 * finally stress and elevation gain. The rows are kept in allTableValues, which both the adapter
 * and exportToCsv read, so an export before that point writes an empty list of rows. The fragment
 * requests landscape while started and portrait once stopped.
 */
package com.lordeza.pioneer.post_run.table

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.FragmentTableRecyclerBinding
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.replaceInSameIndexIfPresent
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.ActivitySegmentStats
import com.lordeza.pioneer.model.activity.ActivitySummaryMetric
import com.lordeza.pioneer.post_run.ActivityAnalysysUtil
import com.lordeza.pioneer.post_run.SplitOptionType
import com.lordeza.pioneer.post_run.runchartpicker.PostRunActivityViewModel
import com.lordeza.pioneer.util.FileStorageUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.base.LordezaFragment

class SplitsTableFragment : LordezaFragment() {

    private lateinit var fragmentTableRecyclerBinding: FragmentTableRecyclerBinding

    /**
     * The listener body calls exportToCsv whichever option the bottom sheet reports.
     */
    override var onEndTextButtonAction: (() -> (Unit))? = {
        val editBottomSheetFragment = SplitsTableBottomSheet().also { it.setOnOptionClickListener{
            exportToCsv()
        } }
        editBottomSheetFragment.show(requireActivity().supportFragmentManager, editBottomSheetFragment.tag)
    }

    var allTableValues: List<List<SplitsTableItem>>? = null

    override fun getEndButtonIcon(): Int? {
        return R.drawable.ic_baseline_more_vert_24
    }


    lateinit var sharedViewModel: PostRunActivityViewModel

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentTableRecyclerBinding = FragmentTableRecyclerBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        sharedViewModel = ViewModelProvider(activity).get(PostRunActivityViewModel::class.java)

        // A missing argument falls back to MANUAL.
        val splitOptionType = arguments?.getSerializableWithSupport(SPLIT_OPTION_TYPE, SplitOptionType::class.java) ?: SplitOptionType.MANUAL

        this.setTitle(nonNullContext.getString(R.string.title_segments))
        lordezaFragmentBinding.appBarLayout.visible()


        // Each true emission rebuilds every row and installs a new adapter, while a false emission
        // leaves the current table as it is.
        sharedViewModel.splitsDataManualAndSummaryAnalysisFilled.observe(viewLifecycleOwner) {
            if(it){

                val targetSegments  : List<ActivitySegmentStats> = when(splitOptionType){
                    SplitOptionType.DISTANCE -> sharedViewModel.splitsData.distanceSegments.map{ it.stats }
                    SplitOptionType.MANUAL -> sharedViewModel.splitsData.manualSegments.map{ it.stats }
                    SplitOptionType.SUMMARY ->{

                        // An absent key also yields the default -1, so both cases become null and
                        // select the merged view below.
                        val specificIndex = arguments?.getInt(SPLIT_INDEX, -1)?.takeIf { it != -1}

                        val items = specificIndex?.let {

                            // With an index, the segments of all summary blocks are flattened and
                            // the one at that position is expanded into one row per sub-segment;
                            // for example, with blocks of 2 and 3 segments, index 3 picks the
                            // second segment of the second block.
                            sharedViewModel.summaryAnalysisBlocks?.flatMap { it.segments }?.getSafe(it)?.segments?.map { it.stats }
                        }

                        // Without an index, or when the lookup gives null, each flattened summary
                        // segment becomes a single row by merging its sub-segments' stats, and
                        // null blocks give no rows.
                        items
                            ?: (sharedViewModel.summaryAnalysisBlocks ?: listOf()).flatMap { it.segments }.map{ ActivityAnalysysUtil.mergeStatsFromSegments(it.segments) }
                    }
                    // Each segment of the manual blocks becomes one row from its merged
                    // sub-segment stats; null blocks give an empty table.
                    SplitOptionType.DETAIL ->
                            sharedViewModel.manualAnalysisBlocks?.flatMap { it ->
                                it.segments.map{ ActivityAnalysysUtil.mergeStatsFromSegments(it.segments) }
                            } ?: listOf()
                }

                val preferredUnit = MeasurementUnit.globalVarUnit
                val firstMetricsKey = arrayListOf(
                    ActivitySummaryMetric.DURATION,
                    ActivitySummaryMetric.DISTANCE
                )


                val lastSummaryKeys = arrayListOf(
                    ActivitySummaryMetric.STRESS,
                    ActivitySummaryMetric.ELEVATION_GAIN
                )

                // Headers and cells are both built from middleMetricsKeys, so swapping AIR_POWER
                // for AIR_POWER_PERCENT in the same position keeps the columns aligned.
                val middleMetricsKeys = ActivityMetric.displayMetrics(sharedViewModel.getDuoPresentMetrics()).toMutableList()
                //replace air power with air power percent

                middleMetricsKeys.replaceInSameIndexIfPresent(ActivityMetric.AIR_POWER, ActivityMetric.AIR_POWER_PERCENT)

                val middleMetricsTitles = middleMetricsKeys.map {
                    // A metric with no display name gets an empty header cell.
                    SplitsTableItem(it.getDisplayName(nonNullContext) ?: "", SplitsTableItemType.HEADER)
                }

                // The column order here, segment label, first keys, middle titles and last keys,
                // must match the cell order built for each row below.
                val summaryMetricHeaderItems = listOf(SplitsTableItem(nonNullContext.getString(R.string.title_segment), SplitsTableItemType.HEADER)).plus(
                    getSummaryMetricHeaderItems(firstMetricsKey)
                ).plus(middleMetricsTitles)
                    .plus(
                        getSummaryMetricHeaderItems(lastSummaryKeys)
                    )
                // Rows are numbered from 1, so the segment at index 0 is labelled "1".
                val summaryValues =  targetSegments.mapIndexed{ index, it->

                    val totalsSummaryMetric = it.totals
                    val valuesMetric = it.metricStats

                    // A metric absent from metricStats passes a null average to metricValue for
                    // that cell.
                    listOf(SplitsTableItem((index + 1).toString(), SplitsTableItemType.HEADER)).plus(getSummaryMetricValueStrings(firstMetricsKey, totalsSummaryMetric)).plus(
                        middleMetricsKeys.map {  metric ->
                            SplitsTableItem(
                                metric.metricValue(valuesMetric[metric]?.averageval,
                                    preferredUnit)
                                .getFormattedStringWithUnit(nonNullContext)
                            )

                        }
                    )
                        .plus(
                            getSummaryMetricValueStrings(lastSummaryKeys, totalsSummaryMetric)
                        )
                }

                // The header row comes first, so 4 segments give 5 rows.
                allTableValues = listOf(summaryMetricHeaderItems).plus(summaryValues)

                splitsTableFragmentAdapter = SplitsTableAdapter(nonNullContext, allTableValues ?: listOf())
                fragmentTableRecyclerBinding.table.adapter = splitsTableFragmentAdapter

            }


        }


    }

    lateinit var splitsTableFragmentAdapter: SplitsTableAdapter
    /**
     * Gives one cell per key, in the order given, read from the totals map; a missing key hands
     * null to the formatter.
     */
    private fun getSummaryMetricValueStrings(
        firstMetricsKey: ArrayList<ActivitySummaryMetric>,
        totalsSummaryMetric: Map<ActivitySummaryMetric, Double?>
    ): List<SplitsTableItem> = firstMetricsKey.map { metric ->
            SplitsTableItem(metric.getCorrectFormatterWithValue(totalsSummaryMetric[metric]).getFormattedStringWithUnit(nonNullContext))
        }

    /**
     * Gives one header cell per key, in the same order as getSummaryMetricValueStrings produces
     * its cells.
     */
    private fun getSummaryMetricHeaderItems(firstMetricsKey: ArrayList<ActivitySummaryMetric>) =
        firstMetricsKey.map { metric ->
            SplitsTableItem(
                metric.getDisplayTitle(
                    nonNullContext
                ), SplitsTableItemType.HEADER
            )
        }

    /**
     * Landscape gives the wide table room while the fragment is visible.
     */
    override fun onStart() {
        super.onStart()
        requireActivity().requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    /**
     * Portrait is requested again once the fragment is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        requireActivity().requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    public fun exportToCsv() {
        // Every row, the header included, becomes one CSV record holding its cells' text in table
        // order.
        val items = (allTableValues ?: listOf()).map { row -> row.map { it.text }.toTypedArray() }
        // The file is named from the segments title plus ".csv", and the share intent runs only
        // when a non-null uri comes back.
        FileStorageUtil.saveCsvToExportGetUri(items, nonNullContext.getString(R.string.title_segments) + ".csv")?.let {
            Util.shareFileIntent(activity, it, nonNullContext.getString(R.string.title_segments))
        }
    }

    companion object {
        const val SPLIT_INDEX = "SPLIT_INDEX"
        const val SPLIT_OPTION_TYPE = "SPLIT_OPTION_TYPE"
    }

}
