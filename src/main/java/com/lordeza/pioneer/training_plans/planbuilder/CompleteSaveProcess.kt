/*
 * Finishes a plan builder save: runs the view model's save, shows any error as a snackbar, and
 * otherwise logs an analytics event when the activity was opened from the template extra, then
 * either asks whether to schedule the plan or closes the screen. Every UI call is switched to
 * Dispatchers.Main. On success, each dialog exit and the no-dialog branch call finishWithOk. The
 * loading indicator is hidden last on every path.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showToast
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

suspend fun completeSaveProcess(fragment: PlanBuilderFragment) {
    // The pair's first value is the saved plan id, used later for scheduling, and its second is an
    // error that aborts the flow when present.
    val result = fragment.viewModel.executeSave()
    val error = result.second
    // On error the screen stays open and only the loading indicator is hidden.
    if (error != null) {
        withContext(Dispatchers.Main) { fragment.showSnackBarDefaultError(error) }
    } else {
        fragment.activity?.intent?.let {
            if (it.getBooleanExtra("FROM_PALLADINO_TEMPLATE", false)) {
                // A missing goal type is sent as "" and a missing level as -1, so every property
                // has a value.
                App.analytics.logEvent(AnalyticsUtil.Event.PalladinoTrainingPlanTemplateCreated, arrayListOf(
                        Pair(AnalyticsUtil.EventProperty.PlanRaceType.id,
                                fragment.viewModel.trainingPlan.goalType?.serverValue ?: ""),
                        Pair(AnalyticsUtil.EventProperty.PlanLevel.id,
                                fragment.viewModel.trainingPlan.level ?: -1),
                        Pair(AnalyticsUtil.EventProperty.DaysAmount.id,
                                fragment.viewModel.trainingPlan.lastDayOfPlan()))
                )
            }
        }

        val plan = fragment.viewModel.getCurrentOrLastTrainingPlanIfPresent()

        // Offer to schedule a new plan unless the existing one runs past the coming week
        if (fragment.viewModel.trainingPlan.id <= 0
                && (plan == null || plan.userTrainingPlanInfo?.endDate?.isBefore(
                        LocalDate.now().plusWeeks(1).atStartOfDay()) != false)) {
            // The dialog appears only for a plan without a stored id (id <= 0). The latest plan
            // must also be absent, lack an end date (the != false check treats null as true), or
            // end before a week from today. For example, an end date three days away gives true,
            // so the dialog shows.
            withContext(Dispatchers.Main) {
                AlertDialog.Builder(fragment.requireContext())
                        .setTitle(R.string.action_to_schedule)
                        .setMessage(R.string.message_want_to_schedule_plan)
                        .setPositiveButton(R.string.action_yes) { _, _ ->
                            if (result.first != null && result.first!! > 0) {
                                // The saved id is written back so the plan has it when
                                // schedulePlanTapped runs.
                                fragment.viewModel.trainingPlan.id = result.first!!
                                fragment.schedulePlanTapped()
                            } else {
                                fragment.showToast(R.string.error_scheduling)
                            }
                            // The screen closes whether scheduling started or the error toast was
                            // shown.
                            fragment.finishWithOk()
                        }
                        .setNeutralButton(R.string.action_no) { _, _ ->
                            fragment.finishWithOk()
                        }
                        .setCancelable(false)
                        .setOnDismissListener {
                            // AlertDialog dismisses itself after a button tap, so this also runs
                            // after Yes or No.
                            fragment.finishWithOk()
                        }
                        .setOnCancelListener {
                            fragment.finishWithOk()
                        }
                        .show()
            }
        } else {
            withContext(Dispatchers.Main) {
                fragment.finishWithOk()
            }
        }
    }
    // With the dialog shown, this runs right after show(), not after the user answers.
    withContext(Dispatchers.Main) {
        fragment.hideLoading()
    }
}
