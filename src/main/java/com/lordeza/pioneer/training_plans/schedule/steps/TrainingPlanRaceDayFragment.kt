/*
 * Lets the user pick the race or training end date from a one-year list of days and then checks
 * that date against existing plans before the schedule flow moves on. updateOptionsSelectors
 * resolves the selected plan off the main thread, then on the main thread builds the date list,
 * moves the stored end time onto a listed day, and creates the picker. Picker moves go through
 * onDatePickerValueChanged, which writes the end time and posts the settings; an observer on that
 * LiveData keeps the picker on selectedIndex. onContinueClicked asks the view model for an
 * overlapping plan: with none it derives a start date and continues, otherwise it shows a dialog.
 */
package com.lordeza.pioneer.training_plans.schedule.steps

import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.settings.trainingplans.TrainingPlansActivity
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanFragment
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanStep
import com.lordeza.pioneer.util.DateUtil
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

open class TrainingPlanRaceDayFragment: SchedulePlanFragment() {

    override val trainingPlanStep: CreatorStep = SchedulePlanStep.WHEN_IS_YOUR_RACE

    /**
     * Holds the picker's days in the same order as the picker labels, so picker index i maps to
     * earliestDate plus i days; as a lateinit it must not be read before updateOptionsSelectors
     * assigns it.
     */
    lateinit var daysDisplayed: MutableList<LocalDate>
    /**
     * Stays 0 when the stored end time is not one of the listed days, which selects the earliest
     * allowed date.
     */
    var selectedIndex = 0

    override fun updateOptionsSelectors() {
        launch {
            if (viewModel.selectedPlan == null) {
                // Take the plan from the suggested plans, or fetch it by id.
                val id = viewModel.scheduleTrainingPlanSettings.planID
                // The suggested list is searched first, and getOnlyPlan runs only when no
                // suggested plan has the saved id.
                viewModel.selectedPlan = viewModel.suggestedPlans?.find { it.id == id }
                    ?: viewModel.getOnlyPlan(id)
            }

            withContext(Dispatchers.Main) {
                // The selected plan's goal type takes precedence over the race type in the
                // settings.
                val goalType = viewModel.selectedPlan?.goalType ?: viewModel.scheduleTrainingPlanSettings.raceType
                when (goalType) {
                    RaceChoice.Intro,
                    RaceChoice.Maintenance,
                    RaceChoice.Build -> {
                        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text =
                            getStringFromRes(R.string.when_do_you_want_to_end_your_training)
                    }
                    else -> doNothing()
                }

                val now = LocalDate.now()
                // For example, a 12-week plan gives ceil(9.0) = 9 weeks ahead and a 10-week plan
                // gives ceil(7.5) = 8 weeks; the result then moves forward to a Sunday, or stays
                // put if it is already one.
                val earliestDate: LocalDate =
                    now.plusWeeks(ceil(viewModel.selectedPlan!!.weeksLength * 0.75).toLong())
                        .with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
                val latestDate: LocalDate = earliestDate.plusYears(1)
                val startingValue: LocalDate = viewModel.scheduleTrainingPlanSettings.endTime

                daysDisplayed = mutableListOf()
                // The end bound is exclusive, so the list covers 365 or 366 days depending on a
                // leap day.
                val totalDays = ChronoUnit.DAYS.between(earliestDate, latestDate)
                val displayedValues = mutableListOf<String>()
                for (i in 0 until totalDays) {
                    val displayedDate: LocalDate = earliestDate.plusDays(i)
                    daysDisplayed.add(displayedDate)
                    if (displayedDate == startingValue) {
                        selectedIndex = i.toInt()
                    }
                    displayedValues.add(
                        displayedDate.format(
                            DateTimeFormatter.ofPattern("EE, MMM d, yyyy")
                        )
                    )
                }
                // Writes the listed day back so the stored end time matches what the picker shows;
                // an out-of-range start value becomes earliestDate here.
                daysDisplayed.getSafe(selectedIndex)?.let {
                    viewModel.scheduleTrainingPlanSettings.endTime = it
                }

                // The indexes passed run from 0 to the last index of displayedValues, with
                // selectedIndex as the starting one.
                val picker = addPicker(
                    displayedValues.toTypedArray(),
                    0,
                    totalDays.toInt() - 1,
                    selectedIndex
                )
                picker.setOnValueChangedListener { _, _, newValue ->
                    onDatePickerValueChanged(newValue)
                }
                viewModel.createTrainingPlanSettingsLiveData.observe(viewLifecycleOwner, {
                    // Only moves the picker when it differs from selectedIndex, so every posted
                    // settings change pulls the picker back to the stored choice.
                    if (selectedIndex != picker.value) {
                        picker.value = selectedIndex
                    }
                })
            }
        }
    }

    open fun onDatePickerValueChanged(newValue: Int) {
        selectedIndex = newValue
        // Falls back to today if the index has no listed day.
        viewModel.scheduleTrainingPlanSettings.endTime = daysDisplayed.getSafe(newValue) ?: LocalDate.now()
        viewModel.createTrainingPlanSettingsLiveData.postValue(viewModel.scheduleTrainingPlanSettings)
    }

    override fun onContinueClicked() {
        showLoading()
        launch {
            // A non-null result is the plan whose dates overlap the chosen end date, which is
            // shown in the dialog below.
            val suggestedPlan = viewModel.checkIfPlanContains(
                viewModel.scheduleTrainingPlanSettings.endTime
            )
            withContext(Dispatchers.Main) {
                hideLoading()
                if (suggestedPlan == null) {
                    viewModel.selectedPlan?.let { p ->
                        val weeks = p.weeksLength
                        // On the first visit, derive the start date from the race date and the plan length.
                        if (viewModel.firstTimePickingWhenIsYourRace) {
                            // Cleared so later visits keep any start date already set instead of
                            // recomputing it.
                            viewModel.firstTimePickingWhenIsYourRace = false
                            viewModel.scheduleTrainingPlanSettings.startTime =
                                viewModel.scheduleTrainingPlanSettings.endTime.minusWeeks(weeks.toLong())
                        }
                        // If the start date is still next Monday, or lies too far before the race,
                        // start the plan so that it ends on race day, but not before next Monday.
                        if (viewModel.scheduleTrainingPlanSettings.startTime ==
                            LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))
                            || ChronoUnit.WEEKS.between(
                                viewModel.scheduleTrainingPlanSettings.startTime,
                                viewModel.scheduleTrainingPlanSettings.endTime
                            ) > weeks + 10) {
                            // The result is the later of the next-or-same Monday and endTime minus
                            // lastDayOfPlan() plus one days. If lastDayOfPlan() returns 83, the
                            // start is 84 days before race day unless that falls before that
                            // Monday. WEEKS.between counts whole weeks, so a 12-week plan only
                            // reaches this branch when the gap exceeds 22 weeks.
                            viewModel.scheduleTrainingPlanSettings.startTime = DateUtil.max(
                                LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY)),
                                viewModel.scheduleTrainingPlanSettings.endTime.minusDays(
                                    p.lastDayOfPlan().toLong() + 1L
                                )
                            )
                        }
                    }

                    // Posts the updated settings before the base class continues, so observers see
                    // the final start and end dates.
                    viewModel.createTrainingPlanSettingsLiveData.postValue(viewModel.scheduleTrainingPlanSettings)
                    super.onContinueClicked()
                } else {
                    // Medium-length format in the default locale, used for both ends of the
                    // overlapping plan.
                    val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
                    // The positive button only closes the dialog, which leaves the user on this
                    // step to choose another date.
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.title_schedule_plan_overlap)
                        .setMessage(
                            getStringFromRes(R.string.description_schedule_overlap) +
                                    "\n\n" +
                                    getStringFromRes(R.string.overlapping_plan) +
                                    "\n" +
                                    suggestedPlan.startDate.format(dateFormatter) +
                                    " - " +
                                    suggestedPlan.endDate?.format(dateFormatter)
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
}
