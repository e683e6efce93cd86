/*
 * Takes the race date picked in the parent race-day step and the plan's week count from the
 * activity intent. It works out a start date and writes it into the shared view model settings. It
 * shows that date and the weeks left until the race, and labels the continue button. The start
 * date is recomputed on view creation and on every date picker change. On continue it checks for
 * an overlapping plan first, then either moves to the next step or creates the plan and opens the
 * success screen.
 */
package com.lordeza.pioneer.training_plans.schedule.customplan

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getErrorMessage
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.settings.trainingplans.TrainingPlansActivity
import com.lordeza.pioneer.training_plans.createflow.steps.ScheduleSuccessActivity
import com.lordeza.pioneer.training_plans.schedule.steps.TrainingPlanRaceDayFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters

/*
    Race day step of the custom plan scheduling flow: computes the plan start date from the
    race date and the plan's week count, then either schedules the plan directly or continues
    to the next step.
 */
class ScheduleCustomPlanFragment : TrainingPlanRaceDayFragment() {

    /**
     * Intent extra keys; only TP_WEEK_COUNT is read in this class, as a Long that falls back to 0
     * when absent.
     */
    companion object{
        const val PLAN_ID = "PLAN_ID"
        const val TP_WEEK_COUNT = "TP_WEEK_COUNT"
        const val RACE_TYPE  = "RACE_TYPE"

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills in startTime and the description before any picker change, so the first screen
        // already shows a start date.
        updateStartAndRaceAwayWeeks()
        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.visible()
    }

    private fun updateStartAndRaceAwayWeeks(){
        val raceDate = viewModel.scheduleTrainingPlanSettings.endTime
        val today = LocalDate.now()
        // The extra day counts race day itself. A race 13 days away gives 14 days here, so 2 weeks
        // instead of 1.
        val weeksAway = ChronoUnit.WEEKS.between(today, raceDate.plusDays(1))

        //Adjust start date
        val planWeekCount = activity?.intent?.getLongExtra(TP_WEEK_COUNT, 0L) ?: 0L
        // A race on a Sunday stays on that day; any other race day moves back to the previous
        // Sunday.
        var latestRaceDate = raceDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
        // Steps back the plan's length from that Sunday, then forward one day to a Monday. A
        // 12-week plan for a Saturday race runs from this Monday to the Sunday 6 days before the
        // race, 84 days in all.
        latestRaceDate = latestRaceDate.minusWeeks(planWeekCount).plusDays(1)
        // Despite its name, this holds the Monday on or after today.
        val thisSunday =  today.with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))
        val latestRaceDatePrevWeek = latestRaceDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        // The plan never starts before that coming Monday. A plan too long for the time left is
        // shortened from the front instead of moving earlier.
        viewModel.scheduleTrainingPlanSettings.startTime = if(latestRaceDatePrevWeek.isBefore(thisSunday)) thisSunday else latestRaceDatePrevWeek

        val startDateStr = viewModel.scheduleTrainingPlanSettings.startTime.format(DateTimeFormatter.ofPattern("EEEE, MMMM d"))
        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.text =
            getStringFromRes(R.string.description_plan_scheduling_start_date, startDateStr, weeksAway)

        // The button says "schedule" only when the whole plan fits, since onContinueClicked then
        // creates the plan at once.
        val continueText = if(isSchedulableWithoutSteps()) R.string.action_to_schedule else R.string.action_continue
        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text = getStringFromRes(continueText)

    }

    /**
     * True when every planned week fits between the coming Monday and the Monday after the race's
     * Sunday. A race before the coming Monday gives a negative count and fails even for a 0-week
     * plan.
     */
    private fun isSchedulableWithoutSteps(): Boolean {
        val planWeekCount = activity?.intent?.getLongExtra(TP_WEEK_COUNT, 0L) ?: 0L

        val today = LocalDate.now()
        val nextMonday = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))
        val sundaysDate = viewModel.scheduleTrainingPlanSettings.endTime.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).plusDays(1)
        // Example: a race 12 full weeks after the coming Monday, minus a day, still counts as 12
        // weeks and passes a 12-week plan.
        return ChronoUnit.WEEKS.between(nextMonday, sundaysDate) >= planWeekCount
    }

    override fun onDatePickerValueChanged(newValue: Int) {
        super.onDatePickerValueChanged(newValue)
        updateStartAndRaceAwayWeeks()
    }

    override fun onContinueClicked() {
        showLoading(getStringFromRes(R.string.title_scheduling))
        launch {
            // The overlap check runs first, so a conflicting plan is reported even when the dates
            // would otherwise be valid.
            val overlapPlan = viewModel.isAnotherPlanOverlapped()
            if(overlapPlan!=null){
                //Could not be scheduled as it is overlapping
                withContext(Dispatchers.Main) {
                    hideLoading()
                    val formatter =
                        DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
                    // The positive button only closes the dialog so another date can be picked.
                    // The negative one opens the training plans screen.
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.title_schedule_plan_overlap)
                        .setMessage(this@ScheduleCustomPlanFragment.getStringFromRes(R.string.description_schedule_overlap) + "\n\n" + this@ScheduleCustomPlanFragment.getStringFromRes(R.string.overlapping_plan) + "\n" + overlapPlan.startDate.format(formatter) + " - " + overlapPlan.endDate?.format(formatter))
                        .setPositiveButton(R.string.change_date) { _,_ -> }
                        .setNegativeButton(R.string.go_to_training_plans){ dialog, which ->
                            TrainingPlansActivity.goToTrainingPlansActivity(requireActivity(), false)
                        }.show()
                }
            }else if(!isSchedulableWithoutSteps()){
                withContext(Dispatchers.Main) {
                    // Plans that don't fit go on to the next custom-plan step instead of being
                    // created.
                    val nextFragment = CustomPlanSchedule.WHEN_IS_YOUR_RACE.getNextStepFragment()
                    nextFragment?.let { navigateToFragment(it) }
                }
            }else{
                // The result pairs the created plan with an error; a null plan means failure.
                val result = viewModel.createTrainingPlan(viewModel.scheduleTrainingPlanSettings)
                val trainingPlan = result.first
                if(trainingPlan==null){
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        // notify error
                        if (activity != null) {
                            // Skipped when the fragment is detached, since the snackbar needs an
                            // activity.
                            showSnackBarError(result.second?.getErrorMessage())
                        }
                    }
                }else{
                    // Keeps the loading view up for two seconds before leaving for the success
                    // screen.
                    delay(2000)
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        val toastString = viewModel.getSuccessScheduleStringFor(trainingPlan)
                        ScheduleSuccessActivity.gotoScheduleSuccessActivity(toastString, trainingPlan.startDate.toLocalDate(), requireActivity(), trainingPlan.id)
                        // Finishes this flow so back navigation from the success screen doesn't
                        // return here.
                        activity?.finish()
                    }
                }
            }
        }
    }
}
