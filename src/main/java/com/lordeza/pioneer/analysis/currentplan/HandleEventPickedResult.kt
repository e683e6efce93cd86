/*
 * Handles the event picker's result: a returned event id pairs the current training plan with that
 * event and logs the choice to analytics, and the loading indicator is then hidden on the main
 * thread.
 */
package com.lordeza.pioneer.analysis.currentplan

import androidx.activity.result.ActivityResult
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.getLongExtra
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun CurrentPlanFragment.handleEventPickedResult(scope: CoroutineScope, it: ActivityResult) {
    val eventId = it.getLongExtra("EVENT_ID", -1)
    // -1 is the default when the extra is absent, so nothing is paired or logged, but loading is
    // still hidden.
    if (eventId != -1L) {
        // The error callback may run after the fragment is detached or the scope is cancelled; the
        // check skips the snackbar then.
        viewModel.pairTpToEvent(eventId) { error ->
            if (isAdded && scope.isActive) showSnackBarDefaultError(error)
        }

        App.analytics.logEvent(AnalyticsUtil.Event.CurrentTrainingPlanWorkoutEventSelected, listOf(
            AnalyticsUtil.EventProperty.EventID.id to eventId,
            AnalyticsUtil.EventProperty.PlanID.id to (viewModel.currentUserTrainingPlan.value?.userTrainingPlanInfo?.id?.toString() ?: "")))
    }
    withContext(Dispatchers.Main) { hideLoading() }
}
