package com.lordeza.pioneer.training_plans.schedule.steps

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.settings.trainingplans.TrainingPlansActivity
import com.lordeza.pioneer.training_plans.createflow.steps.ScheduleSuccessActivity
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanViewModel
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.Event.PalladinoTrainingPlanScheduled
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.EventProperty.HasBridgePlanAttached
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.EventProperty.PlanRaceType
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.EventProperty.ScheduledEntirePlanDays
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.EventProperty.ScheduledLevel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.temporal.ChronoUnit

/**
 * Checks for an overlapping plan, then either schedules the plan (two back to back when bridging)
 * or shows an overlap dialog instead.
 */
fun LordezaFragment.tryToSchedule(
    schedulePlanViewModel: SchedulePlanViewModel,
    onScheduled: (() -> Unit)? = null
) {
    launch {
        // A null result means nothing overlaps. Otherwise it is the conflicting plan whose dates
        // the dialog shows.
        val schedulePlan = schedulePlanViewModel.isAnotherPlanOverlapped()
        withContext(Dispatchers.Main) {
            if (schedulePlan == null) {
                showLoading()
                // The create calls run on IO. Every UI call below switches back to Main first.
                withContext(Dispatchers.IO) {
                    val settingsData = schedulePlanViewModel.scheduleTrainingPlanSettings
                    // This is for bridging the plans, meaning we are going to schedule 2 back to back.
                    val secondaryPlanSettings = schedulePlanViewModel.secondaryPlanScheduleData.value
                    val responses = if (secondaryPlanSettings == null) {
                        val days =
                            ChronoUnit.DAYS.between(settingsData.startTime, settingsData.endTime)
                        // This is true only when the scheduled span equals the selected plan's
                        // last day, so a span of 84 days matches a lastDayOfPlan of 84. A null
                        // selectedPlan always gives false.
                        schedulePlanViewModel.analyticsSettings[ScheduledEntirePlanDays] =
                            (schedulePlanViewModel.selectedPlan?.lastDayOfPlan() == days.toInt())
                        arrayListOf(schedulePlanViewModel.createTrainingPlan(settingsData))
                    } else {
                        // The selected plan begins the day after the bridge ends. A bridge ending
                        // on day 10 gives a start of day 11.
                        val secondaryPlanData = settingsData.copy(
                            startTime = schedulePlanViewModel.secondaryPlanScheduleEndDate.plusDays(1)
                        )
                        logd(
                            this,
                            "GOing to create: ${secondaryPlanSettings.startTime} - ${secondaryPlanSettings.endTime} AND ${secondaryPlanData.startTime} - ${secondaryPlanData.endTime}"
                        )
                        // The bridged case measures the shifted selected plan, not the bridge
                        // plan.
                        val days =
                            ChronoUnit.DAYS.between(
                                secondaryPlanData.startTime,
                                secondaryPlanData.endTime
                            )
                        schedulePlanViewModel.analyticsSettings[ScheduledEntirePlanDays] =
                            (schedulePlanViewModel.selectedPlan?.lastDayOfPlan() == days.toInt())
                        arrayListOf(
                            schedulePlanViewModel.createTrainingPlan(secondaryPlanSettings),
                            schedulePlanViewModel.createTrainingPlan(secondaryPlanData)
                        )
                    }
                    // One created plan is enough to count as success, so a bridge where only one
                    // call succeeds still reaches the success screen.
                    val successfulResponse = responses.find { it.first != null }
                    if (successfulResponse != null) {
                        // Waits a fixed two seconds before the loading indicator is hidden.
                        delay(2000)
                        withContext(Dispatchers.Main) {
                            hideLoading()
                            // Only plans that were actually created are listed, separated by blank
                            // lines.
                            val successMessage = responses.mapNotNull {
                                it.first?.let { schedulePlanViewModel.getSuccessScheduleStringFor(it) }
                            }.joinToString(separator = "\n\n")
                            schedulePlanViewModel.analyticsSettings[HasBridgePlanAttached] =
                                secondaryPlanSettings != null
                            // The level is sent as -1 when no plan is selected.
                            App.analytics.logEvent(
                                PalladinoTrainingPlanScheduled,
                                schedulePlanViewModel.analyticsSettings.entries.map { it.key.id to it.value }
                                        + (PlanRaceType.id to schedulePlanViewModel.scheduleTrainingPlanSettings.raceType.serverValue)
                                        + (ScheduledLevel.id to (schedulePlanViewModel.selectedPlan?.level
                                    ?: -1))
                            )
                            // The callback runs before navigation and before this activity
                            // finishes.
                            onScheduled?.invoke()
                            ScheduleSuccessActivity.gotoScheduleSuccessActivity(
                                successMessage,
                                responses.mapNotNull { it.first?.startDate }.maxOf { it }
                                    .toLocalDate(),
                                requireActivity(),
                                successfulResponse.first?.id
                            )
                            activity?.finish()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            hideLoading()
                            // The snackbar is skipped if the fragment has detached. Error messages
                            // are joined with ", ".
                            if (activity != null) {
                                showSnackBarError(
                                    responses.mapNotNull { it.second?.message }.joinToString()
                                )
                            }
                        }
                    }
                }
            } else {
                val dateTimeFormatter =
                    DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
                val description = getStringFromRes(R.string.description_schedule_overlap)
                val overlappingPlan = getStringFromRes(R.string.overlapping_plan)
                val startDate = schedulePlan.startDate.format(dateTimeFormatter)
                val endDate =
                    schedulePlan.endDate?.format(dateTimeFormatter)
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.title_schedule_plan_overlap)
                    .setMessage("$description\n\n$overlappingPlan\n$startDate - $endDate")
                    .setPositiveButton(R.string.change_date) { d: DialogInterface?, which: Int -> }
                    .setNegativeButton(R.string.go_to_training_plans) { dialog: DialogInterface?, which: Int ->
                        TrainingPlansActivity.goToTrainingPlansActivity(
                            requireActivity(),
                            false
                        )
                    }
                    .show()
            }
        }
    }
}
