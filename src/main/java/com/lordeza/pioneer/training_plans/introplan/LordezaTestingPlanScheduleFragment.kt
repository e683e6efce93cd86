/*
 * Offers a picker of calendar days from today through one year ahead so the user can choose a
 * suggested training plan's start date, storing the choice in the view model's schedule settings.
 * updateOptionsSelectors builds the day list and keeps daysDisplayed, selectedIndex and the picker
 * in step, and a LiveData observer restores the picker when the settings are posted elsewhere.
 * onViewCreated either publishes those settings or disables continuing when no suggested plan
 * exists. onContinueClicked derives the end date, checks for an overlapping plan off the main
 * thread, and then either hands over to the parent flow or shows a dialog naming the clash.
 */
package com.lordeza.pioneer.training_plans.introplan

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.disable
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfo
import com.lordeza.pioneer.settings.trainingplans.TrainingPlansActivity
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import com.lordeza.pioneer.util.ColorUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters

open class LordezaTestingPlanScheduleFragment: SchedulePlanFragment() {

    override val trainingPlanStep: CreatorStep = LordezaTestingPlanStep.START_TRAINING
    /**
     * Index into daysDisplayed of the chosen start day, shared between the picker listener and the
     * LiveData observer.
     */
    var selectedIndex = 0
    lateinit var daysDisplayed: MutableList<LocalDate>

    @Suppress("KotlinDeprecation")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        launch {
            // A null or empty suggestedPlans list counts as invalid, so continuing is blocked and
            // onContinueClicked's first() is never reached from this screen.
            val valid = viewModel.suggestedPlans?.isNotEmpty() ?: false
            if(valid) {
                withContext(Dispatchers.Main) {
                    viewModel.createTrainingPlanSettingsLiveData.postValue(viewModel.scheduleTrainingPlanSettings)
                }
            } else {
                withContext(Dispatchers.Main) {
                    fragmentSuggestedPlanFlowViewBinding.continueButton.disable()
                    fragmentSuggestedPlanFlowViewBinding.continueButton.setCardBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundFourth))
                    showSnackBarDefaultError()
                }
            }
        }
    }

    override fun updateOptionsSelectors() {
        val currentDate = LocalDate.now()
        //just 1 year out
        val maxDate = currentDate.plusYears(1)
        // nextOrSame keeps today if it is a Monday; on a Wednesday it moves five days ahead, so
        // selectedIndex later becomes 5.
        val defaultPlanStart = currentDate.with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))

        // The default start is stored before the list is built, so the settings already match the
        // index the picker opens on.
        viewModel.scheduleTrainingPlanSettings.startTime =  defaultPlanStart
        daysDisplayed = mutableListOf()

        //get the difference from the given date to the maxDate as a long
        val totalDaysDiff = ChronoUnit.DAYS.between(currentDate, maxDate)

        // Holds the picker labels, one per entry of daysDisplayed at the same index.
        val stringDaysToDisplay = mutableListOf<String>()
        (0..totalDaysDiff).forEach { daysIncrement ->
            val initialDate = currentDate.plusDays(daysIncrement)
            daysDisplayed.add(initialDate)
            if(initialDate == defaultPlanStart) {
                selectedIndex =  daysIncrement.toInt()
            }
            // Labels show an abbreviated weekday, the abbreviated month, the day and the full
            // year.
            stringDaysToDisplay.add(initialDate.format(DateTimeFormatter.ofPattern("EE, MMM d, yyyy")))
        }
        val picker = addPicker(stringDaysToDisplay.toTypedArray(), 0, totalDaysDiff.toInt(), selectedIndex)
        picker.setOnValueChangedListener { _, previousIndex, index ->
            selectedIndex = index
            // Falls back to today when getSafe yields null for the index.
            viewModel.scheduleTrainingPlanSettings.startTime = daysDisplayed.getSafe(index) ?: LocalDate.now()
            viewModel.createTrainingPlanSettingsLiveData.postValue(viewModel.scheduleTrainingPlanSettings)
        }

        //if the live data is updated by someone else then fix the scrolling
        viewModel.createTrainingPlanSettingsLiveData.observe(viewLifecycleOwner, Observer {
            // Only writes to the picker when it differs, so the LiveData post from the listener
            // does not set the value again.
            if(selectedIndex != picker.value) {
                picker.value = selectedIndex
            }
        })
    }

    override fun onContinueClicked() {
        showLoading()
        // The end is the start plus the first suggested plan's last day, so a start Monday with
        // lastDayOfPlan 27 ends 27 days later.
        viewModel.scheduleTrainingPlanSettings.endTime = viewModel.scheduleTrainingPlanSettings.startTime.plusDays(viewModel.suggestedPlans!!.first().lastDayOfPlan().toLong())
        launch {
            // A null result means no other plan overlaps; otherwise it is the plan that does.
            val overlaps = viewModel.isAnotherPlanOverlapped()
            if(overlaps == null) {
                //all is well
                withContext(Dispatchers.Main) {
                    hideLoading()
                    //force the LiveData to null
                    viewModel.secondaryPlanScheduleData.value = null
                    super.onContinueClicked()
                }
            } else {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    showOverlapTrainingPlan(overlaps)
                }
            }
        }
    }

    /**
     * Shows the clashing plan's start and end as medium localized dates; the change-date button
     * only closes the dialog, while the other button opens the training plans screen.
     */
    fun showOverlapTrainingPlan(overlaps: UserTrainingPlanInfo): AlertDialog {
        val formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)

        return AlertDialog.Builder(requireContext()).setTitle(R.string.title_schedule_plan_overlap)
            .setMessage(getStringFromRes(R.string.description_schedule_overlap)+"\n\n"+
            getStringFromRes(R.string.overlapping_plan)+"\n"+
            "${overlaps.startDate.format(formatter)} - ${overlaps.endDate?.format(formatter)}")
            .setPositiveButton(R.string.change_date) { dialog, which ->
            }
            .setNegativeButton(R.string.go_to_training_plans) { dialog, which ->
                TrainingPlansActivity.goToTrainingPlansActivity(requireActivity(),false)
            }.show()
    }

}
