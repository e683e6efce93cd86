/*
 * Builds the shoe insight card for a finished run and stores it in the fragment's insight map.
 * Only the run's first apparel ID counts. It reads how many activities used that shoe, finds the
 * shoe in the supplied list, and builds an insight with wear progress, name, run count and
 * formatted distances. The map update and recycler refresh are switched onto the main dispatcher.
 */
package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.insights.ActivityInsightGroup
import com.lordeza.pioneer.insights.InsightGroupType
import com.lordeza.pioneer.insights.shoe.ShoeInsight
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.getTotalDistance
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.MeasurementUnit

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads shoe insights for PostRunFragment
 */
class PostRunFragmentShoeInsightLoader(private val runSummary: RunSummary,
                                       private val shoeList: List<Apparel>,
                                       private val fragment: PostRunFragment) {
    suspend operator fun invoke() {
        // Nothing happens when the run has no apparel IDs or there are no shoes to match against.
        if (!runSummary.apparelIDs.isNullOrEmpty() && shoeList.isNotEmpty()) {
            // Only the first apparel ID is considered, even when the run lists several.
            runSummary.apparelIDs?.firstOrNull()?.toLong()?.let { shoeId ->
                // load number of runs logged with this shoe id
                val count = fragment.sharedViewModel.getActivitiesWithApparelIdCount(shoeId)
                // find shoe by matching id of shoe to shoe found
                val shoe = shoeList.firstOrNull { it.id == shoeId }
                // If no shoe in the list has this ID, no insight is added.
                shoe?.let {
                    // The count both chooses the plural form and fills in the number.
                    val linkString = fragment.nonNullContext.resources.getQuantityString(R.plurals.unit_number_runs, count, count) // i.e. 8 runs

                    // The first value is the wear fraction: total distance over the limit, with
                    // limits below 1 raised to 1. For example, 300 over a limit of 500 gives 0.6,
                    // while a limit of 0 gives 300 and avoids dividing by zero. Distances are
                    // formatted with no decimals in the global unit.
                    val insightGroup = ActivityInsightGroup(
                        InsightGroupType.SHOE,
                        insights = arrayListOf(
                            ShoeInsight(
                                (it.getTotalDistance() / max(1.0, it.distanceLimit)).toFloat(),
                                it.nicknameOrFullName,
                                linkString,
                                DistanceMetric(it.getTotalDistance(), MeasurementUnit.globalVarUnit, 0).getFormattedStringWithUnit(fragment.nonNullContext),
                                DistanceMetric(it.distanceLimit, MeasurementUnit.globalVarUnit, 0).getFormattedStringWithUnit(fragment.nonNullContext)
                            )
                        ),
                        context = fragment.nonNullContext
                    )

                    // update on main thread and save
                    withContext(Dispatchers.Main) {
                        // The map is keyed by group type, so this replaces any earlier shoe group.
                        fragment.viewModel.insights[insightGroup.insightGroupType] = insightGroup
                        fragment.updateInsightsRecycler()
                    }
                }
            }
        }
    }
}
