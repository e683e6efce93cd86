/*
 * Holds the post-run metric picker's chart and selection state and merges it into one chart data
 * object. getCompleteDataSets joins the base sets with the workout targets and the critical power
 * set without altering the stored lists. copy takes another instance's state, making fresh copies
 * of the selection map and the data sets, and insights keeps one group per type.
 */
package com.lordeza.pioneer.post_run

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.chart.line.SetsToFill
import com.lordeza.chart.line.LordezaLineData
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.R
import com.lordeza.pioneer.insights.ActivityInsightGroup
import com.lordeza.pioneer.insights.InsightGroupType
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.ActivitySegment
import com.lordeza.pioneer.util.ColorUtil
import java.util.EnumMap
import java.util.concurrent.ConcurrentHashMap

class PostRunFragmentMetricPickerViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Because this is lateinit, reading it before it is assigned throws, and that includes copy
     * reading it from a source that never set it.
     */
    lateinit var rawBaseActivity: ActivityMetric

    // Main data set for metric picker
    var lordezaLineData: List<LordezaLineDataSet>? = null

    // CP Segments
    var cpSegmentsDataSet: LordezaLineDataSet? = null
    var showCriticalPower: Boolean = false

    // Latest version of getWorkoutDataSets(), so not data that can change as the user is going
    var workoutTargetDataSets: List<LordezaLineDataSet> = arrayListOf()

    // Current segment chosen
    var selectedSplitOptionType: SplitOptionType? = null

    // Current segment showing
    var splitSegment: ActivitySegment? = null

    // Which metrics are selected to be shown
    var metricSelectionsToShow: EnumMap<ActivityMetric, Boolean> =
        EnumMap(ActivityMetric::class.java)

    var insights: ConcurrentHashMap<InsightGroupType, ActivityInsightGroup> =
        ConcurrentHashMap()

    var trendSelectedMetric: ActivityMetric = ActivityMetric.POWER

    fun getCompleteDataSets(): LordezaLineData {
        // Works on a copy, so adding extra sets never changes lordezaLineData itself. Null
        // lordezaLineData starts from an empty list.
        val dataSets = lordezaLineData?.toMutableList() ?: mutableListOf()
        // Workout target sets are added only when POWER is mapped to true; a missing entry counts
        // as not selected.
        if (metricSelectionsToShow[ActivityMetric.POWER] == true) {
            dataSets.addAll(workoutTargetDataSets)
        }
        dataSets.addAll(cpSegmentsDataSet?.let { arrayListOf(it) } ?: arrayListOf())

        LordezaLineData(dataSets.toList()).also {
            // Asks the chart to fill between the sets labelled with the POWER and AIR_POWER names,
            // using AIR_POWER's color or a light orange fallback.
            it.dataSetLabelsToFill = arrayListOf(
                SetsToFill(
                    ActivityMetric.POWER.toString(),
                    ActivityMetric.AIR_POWER.toString(),
                    ActivityMetric.AIR_POWER.color ?: ColorUtil.getColor(R.color.colorOrangeLight),
                    1F
                )
            )
            it.notifyDataChanged()
            return it
        }
    }

    fun copy(viewModel: PostRunFragmentMetricPickerViewModel) {
        this.splitSegment = viewModel.splitSegment
        this.rawBaseActivity = viewModel.rawBaseActivity
        // Cloned so that toggling selections in this instance leaves the source's map untouched.
        this.metricSelectionsToShow = viewModel.metricSelectionsToShow.clone()
        this.selectedSplitOptionType = viewModel.selectedSplitOptionType
        this.showCriticalPower = viewModel.showCriticalPower

        // A null source set becomes an empty set here, so a copied model always has a non-null
        // cpSegmentsDataSet, which getCompleteDataSets then adds.
        this.cpSegmentsDataSet = viewModel.cpSegmentsDataSet?.copyLordezaLineDataSet() ?: LordezaLineDataSet(arrayListOf(), "")
        this.lordezaLineData = viewModel.lordezaLineData?.map { it.copyLordezaLineDataSet() }.orEmpty()
        this.workoutTargetDataSets = viewModel.workoutTargetDataSets.map { it.copyLordezaLineDataSet() }
    }

    fun addToInsights(insightGroup: ActivityInsightGroup) {
        // Keyed by group type, so adding a second group of the same type replaces the first.
        this.insights[insightGroup.insightGroupType] = insightGroup
    }
}
