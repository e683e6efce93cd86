/*
 * Builds one maintenance plan for the selected schedule and shows it for review. When options are
 * set up, it fetches a suggested plan with the selected plan's days per week and, if needed, a
 * critical power override. It then has the schedule view model fit that plan between the earlier
 * schedule start and the secondary plan end date. The fitted plan is stored in the view model
 * through secondaryPlans and read back by getSelectedTrainingPlan to render the view, while a
 * matching SchedulePlanData is posted for later steps.
 */
package com.lordeza.pioneer.training_plans.createflow.steps

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.network.model.WorkoutInfoIrs
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanData
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanStep
import com.lordeza.pioneer.training_plans.schedule.steps.LordezaRecommendedPlanFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import java.text.NumberFormat
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SugScheduleExtensionPlanSelectionFragment :
    LordezaRecommendedPlanFragment() {

    override val trainingPlanStep: CreatorStep = SchedulePlanStep.EXTENSION_PLAN_SELECTION

    override fun updateOptionsSelectors() {
        // The list and its adapter are set up before fetchUpdatePlanInfo starts, because the fetch
        // renders the plan into this view when it finishes.
        addRecyclerView().adapter =  defaultAdapter
        val fragmentSugTemplateFlowViewBinding = fragmentSuggestedPlanFlowViewBinding
        fragmentSugTemplateFlowViewBinding.bottomGradient.gone()
        fetchUpdatePlanInfo()
        fragmentSugTemplateFlowViewBinding.secondaryButton.gone()
    }

    override fun getPlanWeeksDescription(recommendedTp: TrainingPlan): SimpleTextItem {
        val duration = recommendedTp.lastDayOfPlan()
        // Weeks are lastDayOfPlan plus two, divided by seven. For example, 54 gives 56/7 = 8.0,
        // shown as "8", and 58 gives about 8.571, shown as "8.6" with the plural chosen for 9.
        val durationWeeksFloat = (duration + 2).toDouble() / 7
        val formatter = NumberFormat.getInstance().apply {
            maximumFractionDigits = 1
        }
        return SimpleTextItem(
            text =  formatter.format(durationWeeksFloat) + " " +
                    getNonNullContext().resources.getQuantityText(
                        R.plurals.title_weeks_duration,
                        durationWeeksFloat.roundToInt()
                    ),
            textSizeRes = R.dimen.text_footnote
        )
    }

    override fun fetchUpdatePlanInfo() {
        showLoading(getStringFromRes(R.string.loading_plan))
        launch {
            val choice = RaceChoice.Maintenance
            // The selected plan and both critical power bounds must be set before this runs, since
            // a null throws here.
            val minCP =  scheduleViewModel.selectedPlan!!.criticalPowerMin!!
            val maxCP = scheduleViewModel.selectedPlan!!.criticalPowerMax!!
            val userCurrentPower = User.cpPerWeightInKg
            // Target the middle of the selected plan's critical power range when the user's CP is outside it
            val criticalPowerDesired = if (userCurrentPower in minCP..maxCP) {
                // Null passes no override to the fetch. With min 3.0, max 4.0 and a user value of
                // 4.5, the override would be 3.5.
                null
            } else {
                (minCP + ((maxCP - minCP) / 2))
            }

            val planInfo = sugViewModel.fetchLordezaSuggestedPlans(choice,
                scheduleViewModel.selectedPlan?.daysPerWeek ?: -1,
                true, cpOverride = criticalPowerDesired)
            val recommendedTp = planInfo.first?.plans?.firstOrNull()
            // Stops on a fetch error or an empty plan list, hiding the loader and showing the
            // error's text, or an empty message when there is no error object.
            if (planInfo.second != null || recommendedTp == null) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    showSnackBarError(planInfo.second?.toString() ?: "")
                }
                return@launch
            }

            val prevScheduleStartDate = scheduleViewModel.scheduleTrainingPlanSettings.startTime
            val secondaryPlanScheduleEndDate = scheduleViewModel.secondaryPlanScheduleEndDate
            // The recommended plan is re-fitted to the earlier schedule's start time and the
            // secondary schedule's end date.
            val adjusted = scheduleViewModel.fetchAdjustedPlans(arrayListOf(recommendedTp), prevScheduleStartDate, secondaryPlanScheduleEndDate)
            val adjustedPlan = adjusted.firstOrNull()?.first?.plan?.apply {
                // Copy plan details from the recommended plan into the adjusted plan
                daysPerWeek = recommendedTp.daysPerWeek
                secondsPerWeek = recommendedTp.secondsPerWeek
                level = recommendedTp.level
                criticalPowerMin = recommendedTp.criticalPowerMin
                criticalPowerMax = recommendedTp.criticalPowerMax
                val adjWIRIs = recommendedTp.networkWorkoutInfoIrs ?: emptyList()
                // Workouts are matched by info id, and if ids repeat the last one wins. An info
                // with no match gets an empty Workout().
                val adjWIRImap = adjWIRIs.associateBy { it.info.id }
                networkWorkoutInfoIrs = workoutInfos?.map {
                    WorkoutInfoIrs(it, adjWIRImap[it.id]?.workout ?: Workout())
                }
            }
            // This becomes null when the adjustment returns nothing, and then the posted planID
            // falls back to -1.
            secondaryPlans = adjustedPlan?.let { arrayListOf(it) }

            val primaryPlanId = secondaryPlans?.firstOrNull()?.id ?: -1L
            // The tags are replaced by only the maintenance choice's server value, while the other
            // preferences are copied unchanged.
            val updatedPrefs = scheduleViewModel.scheduleTrainingPlanSettings.planPrefs.copy(
                tags = arrayListOf(choice.serverValue)
            )
            val scheduleData = SchedulePlanData(
                planID = primaryPlanId,
                startTime = prevScheduleStartDate,
                endTime = secondaryPlanScheduleEndDate,
                raceType = choice,
                planPrefs = updatedPrefs
            )
            scheduleViewModel.secondaryPlanScheduleData.postValue(scheduleData)

            withContext(Dispatchers.Main) {
                hideLoading()
                // This reads back the list set above, so nothing is rendered when the adjustment
                // gave no plan.
                getSelectedTrainingPlan()?.let {
                    updateViewWithTrainingPlan(it)
                }
            }
        }
    }

    override fun getSelectedTrainingPlan(): TrainingPlan? {
        return scheduleViewModel.secondaryPlans?.firstOrNull()
    }

    override fun onContinueClicked() {
        // Navigates only when the step defines a next fragment.
        trainingPlanStep.getNextStepFragment()?.let { navigateToFragment(it) }
    }

    override fun getPlanNote(): SimpleTextItem? { return null }

    override fun thereIsOnlyOneLevelToChooseFrom(): Boolean { return false }


    /**
     * The list is kept in scheduleViewModel rather than the fragment, so getSelectedTrainingPlan
     * and any other user of the view model see the same value.
     */
    var secondaryPlans:  List<TrainingPlan>?
        get() = scheduleViewModel.secondaryPlans
        set(value) { scheduleViewModel.secondaryPlans = value }
}
