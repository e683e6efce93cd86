/*
 * Builds the start-date step of the plan scheduling flow and checks the chosen dates before moving
 * on. updateOptionsSelectors works out a window of allowed start dates from the plan's end time,
 * the plan length, the bridge-plan maximum and the minimum scheduled fraction. It clamps the start
 * to a Monday inside that window and shows every day of the window in a picker. The picker and the
 * view model's settings LiveData keep the start time, selectedIndex and the subtitle in step. On
 * continue, an overlap check runs first; the fragment then shows an overlap dialog, offers a
 * bridge plan, or opens the preview.
 */
package com.lordeza.pioneer.training_plans.schedule.steps

import androidx.appcompat.app.AlertDialog

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.settings.trainingplans.TrainingPlansActivity
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanFragment
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanStep
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters

import kotlin.math.ceil
import kotlin.math.floor

class TrainingPlanStartFragment : SchedulePlanFragment() {

    companion object {
        const val MIN_ALLOWED_PLAN_PERCENTAGE = 0.75 // fraction of the plan that has to be scheduled
        const val MAX_BRIDGE_PLAN_WEEKS = 10L // The max number of weeks the Bridge Plan can have
    }

    /**
     * Index into both daysDisplayed and the picker; the change listener sets it, and the settings
     * observer pushes it back into the picker.
     */
    var selectedIndex = 0
    override val trainingPlanStep: SchedulePlanStep
        get() = SchedulePlanStep.START_TRAINING
    /**
     * Filled by updateOptionsSelectors, which must run before the picker listener reads it, since
     * reading a lateinit before assignment throws.
     */
    lateinit var daysDisplayed: MutableList<LocalDate>

    override fun onContinueClicked() {
        showLoading()

        launch {
            // A null result means no other plan overlaps; otherwise the returned plan's dates are
            // shown in the overlap dialog.
            val existing = viewModel.isAnotherPlanOverlapped()

            // Hiding the loader, showing dialogs and navigating all touch views, so they run on
            // the main dispatcher.
            withContext(Dispatchers.Main) {
                hideLoading()

                if (existing == null) {
                    viewModel.secondaryPlanScheduleData.postValue(null)
                    // Adding one day makes the end date inclusive: Monday to the Sunday 13 days
                    // later is 14 days, giving 2 weeks, while 15 days gives ceil(2.14) = 3.
                    val scheduledWeeksLength = ceil(ChronoUnit.DAYS.between(
                        viewModel.scheduleTrainingPlanSettings.startTime,
                        viewModel.scheduleTrainingPlanSettings.endTime.plusDays(1)) / 7.0
                    ).toInt()

                    // The non-null assertion throws if no plan has been selected.
                    val selectedPlanWeeksLength = viewModel.selectedPlan!!.weeksLength
                    // For example, 20 scheduled weeks against a 16-week plan brings up the
                    // bridge-plan prompt; 16 or fewer goes straight to the preview.
                    if (scheduledWeeksLength > selectedPlanWeeksLength) {
                        val title = getStringFromRes(R.string.title_lordeza_plan_is_weeks, selectedPlanWeeksLength)
                        AlertDialog.Builder(getNonNullContext())
                            .setTitle(title)
                            .setMessage(R.string.message_add_a_bridge_plan_to_extend_training_plan)
                            .setPositiveButton(R.string.action_yes) { _, _ ->
                                App.analytics.logEvent(
                                    AnalyticsUtil.Event.PalladinoTrainingPlanBridgePlanTappedContinue,
                                    arrayListOf(
                                        Pair(
                                            AnalyticsUtil.EventProperty.PlanRaceType.id,
                                            activity?.intent?.getSerializableWithSupport("RACE_CHOICE", RaceChoice::class.java)?.serverValue ?: ""
                                        )
                                    )
                                )
                                // Accepting moves to the step after START_TRAINING, and nothing
                                // happens if that step has no fragment; the neutral button only
                                // closes the dialog and keeps the user here.
                                trainingPlanStep.getNextStepFragment()?.let {
                                    navigateToFragment(it)
                                }
                            }
                            .setNeutralButton(R.string.action_pick_different_dates) { _, _ -> }
                            .show()
                    } else {
                        // Clears any secondary plan before showing the preview for a range that
                        // fits within the plan's own length.
                        viewModel.secondaryPlanScheduleData.value = null
                        navigateToFragment(SchedulePlanStep.PREVIEW_PLAN.createFragmentForStep())
                    }

                } else {
                    val dateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
                    // "Change date" only closes the dialog; the other button leaves this flow for
                    // the training plans screen.
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.title_schedule_plan_overlap)
                        .setMessage(
                            "${getStringFromRes(R.string.description_schedule_overlap)}\n\n" +
                                    "${getStringFromRes(R.string.overlapping_plan)}\n" +
                                    "${existing.startDate.format(dateFormat)} - ${existing.endDate?.format(dateFormat)}"
                        )
                        .setPositiveButton(R.string.change_date) { _, _ -> }
                        .setNegativeButton(R.string.go_to_training_plans) { _, _ ->
                            TrainingPlansActivity.goToTrainingPlansActivity(requireActivity(), false)
                        }
                        .show()
                }
            }
        }
    }

    override fun updateOptionsSelectors() {
        // Logic to determine the earliest possible start date
        val weeksForEarliestDate = viewModel.selectedPlan!!.weeksLength + MAX_BRIDGE_PLAN_WEEKS
        // A 16-week plan plus 10 bridge weeks gives 26 weeks, so the earliest start is 181 days
        // before the end, an inclusive span of 182 days.
        val earliestPossibleStartDate = viewModel.scheduleTrainingPlanSettings.endTime
            .minusDays((weeksForEarliestDate * 7) - 1)
        val startOfNext30Days = LocalDate.now()  // Consider today as the starting date
        // The window never starts before today.
        val plausiblePlanStartDate = DateUtil.max(earliestPossibleStartDate, startOfNext30Days)

        // Determine the latest possible start date to ensure minimum plan percentage
        val daysOfPlanRequired = floor(viewModel.selectedPlan!!.weeksLength * MIN_ALLOWED_PLAN_PERCENTAGE).toLong() * 7 - 1
        // Taking the max keeps the latest start from falling before the earliest one, so the
        // window holds at least one day.
        val latestPossibleStartDate = DateUtil.max(
            viewModel.scheduleTrainingPlanSettings.endTime.minusDays(daysOfPlanRequired),
            plausiblePlanStartDate
        )

        // Calculate the nearest upcoming Monday
        val upcomingMonday = viewModel.scheduleTrainingPlanSettings.startTime
            .with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))

        // Set the start date to the upcoming Monday if it's within the bounds, otherwise adjust it
        val closestValidDate = when {
            // The latest bound is checked first; it is never before plausiblePlanStartDate.
            upcomingMonday.isAfter(latestPossibleStartDate) -> latestPossibleStartDate
            // A Monday already inside the window is kept; otherwise it is clamped to the nearer
            // bound.
            upcomingMonday.isBefore(plausiblePlanStartDate) -> plausiblePlanStartDate
            else -> upcomingMonday
        }

        // Update the viewModel's start time to this validated date
        viewModel.scheduleTrainingPlanSettings.startTime = closestValidDate

        // Rebuilt on every call so it matches the new window.
        daysDisplayed = mutableListOf()
        // This is never negative, because latestPossibleStartDate is never before
        // plausiblePlanStartDate.
        val totalDaysDifference = ChronoUnit.DAYS.between(plausiblePlanStartDate, latestPossibleStartDate).toInt()
        val startDates = mutableListOf<String>()
        // The range is inclusive, so a difference of 0 still lists one day.
        for (daysAfterMinDate in 0..totalDaysDifference) {
            val currentDate = plausiblePlanStartDate.plusDays(daysAfterMinDate.toLong())
            daysDisplayed.add(currentDate)

            // closestValidDate always lies inside the window, so exactly one day matches and sets
            // the picker's starting index.
            if (currentDate == closestValidDate) {
                selectedIndex = daysAfterMinDate
            }

            // Labels use the pattern with the device's default locale.
            startDates.add(DateTimeFormatter.ofPattern("EE, MMM d, yyyy").format(currentDate))
        }
        // The picker's values 0..totalDaysDifference line up one-to-one with the indices of
        // daysDisplayed.
        val picker = addPicker(startDates.toTypedArray(), 0, totalDaysDifference, selectedIndex)
        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.gone()

        picker.setOnValueChangedListener { _, _, value ->
            selectedIndex = value
            // getSafe falls back to today if the index is outside the list.
            viewModel.scheduleTrainingPlanSettings.startTime = daysDisplayed.getSafe(value) ?: LocalDate.now()
            viewModel.createTrainingPlanSettingsLiveData.postValue(viewModel.scheduleTrainingPlanSettings)
        }

        // Each settings update re-syncs the picker and recounts the plan length with the same
        // inclusive week rounding used on continue.
        viewModel.createTrainingPlanSettingsLiveData.observe(viewLifecycleOwner) {
            if (selectedIndex != picker.value) picker.value = selectedIndex

            fragmentSuggestedPlanFlowViewBinding.signupSubtitleContainer.visible()
            fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = getStringFromRes(
                R.string.training_plan_would_be_length,
                ceil(ChronoUnit.DAYS.between(it.startTime, it.endTime.plusDays(1)) / 7.0).toInt()
            )
        }
    }
}
