package com.lordeza.pioneer.summary

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * The week calendar of the Summary tab: the week pager with a bar per day for the chosen metric,
 * and the week's (or the chosen day's) metric buttons.
 */
class WeekCalendarSummarySection(
    registerEditSummaryItemsActivityResult: ActivityResultLauncher<Intent>,
    registerRescheduleGetStartedWorkouts: ActivityResultLauncher<Intent>,
    private val fragment: SummaryFragment,
) {

    val flow: Flow<List<DefaultAdapterItem>> = with(fragment.summaryFragmentViewModel) {
        monthBoundOfWorkoutsRunsEvents
            .combine(weekSummaryStartDate) { items, startDate -> fragment.weekCalendarSummary(startDate, items) }
            .combine(chosenSummaryDayWithCurrentDisplayedWeekIndex) { days, index -> days weekIndexPair index }
            .combine(chosenSummaryMetricLiveData) { daysAndIndex, metric -> daysAndIndex metricPair metric }
            .combine(showExpandedSummaryWeek) { pair, showPlan -> fragment.weekCalendarSummary(pair, showPlan) }
    }
}
