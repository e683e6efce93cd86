/*
 * Fits the shared SugRaceTargetFragment plan picker into the schedule wizard's level step by
 * reading race type, days per week and the cached plan list from the activity-scoped
 * SchedulePlanViewModel. Choosing a plan, by the user or as the default, copies the settings with
 * the new planID and posts them, and observeUpdateAdapter refreshes the adapter from each post.
 * Continue passes the current planID to the training-plan selection step. initializeViewModel must
 * run before any override that reads the lateinit scheduleViewModel.
 */
package com.lordeza.pioneer.training_plans.schedule.steps

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanStep
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanViewModel
import com.lordeza.pioneer.training_plans.suggestedplancreator.fragments.SugRaceTargetFragment

class ScheduleChooseAnotherLevelFragment : SugRaceTargetFragment() {

    override val trainingPlanStep: SchedulePlanStep = SchedulePlanStep.CHOOSING_A_LEVEL

    override fun onContinueClicked() {
        val scheduleTrainingPlanPreferences = scheduleViewModel.scheduleTrainingPlanSettings

        val schedulePlanFragment = SchedulePlanStep.YOUR_TRAINING_PLAN_SELECTION.createFragmentForStep()
        schedulePlanFragment.arguments = Bundle().apply {
            // Read at click time, so it carries the latest selection.
            putLong("USER_SELECTED_TP_ID", scheduleTrainingPlanPreferences.planID)
        }
        this.navigateToFragment(schedulePlanFragment)
    }

    lateinit var scheduleViewModel: SchedulePlanViewModel

    override fun initializeViewModel() {
        super.initializeViewModel()

        scheduleViewModel = ViewModelProvider(requireActivity()).get(SchedulePlanViewModel::class.java)
    }

    override val planCategory: RaceChoice
        get() = scheduleViewModel.scheduleTrainingPlanSettings.raceType

    override var viewModelSuggestedPlans: List<TrainingPlan>?
        get() = scheduleViewModel.chooseAnotherLevelPlans
        set(value) {
            scheduleViewModel.chooseAnotherLevelPlans = value
        }

    override val trainingPlansDaysPerWeek: Int
        get() = scheduleViewModel.scheduleTrainingPlanSettings.planPrefs.daysPerWeek

    override fun onTrainingPlanSelectedAction(tp: TrainingPlan) {
        // The settings are replaced with a copy rather than changed in place, then posted so the
        // observer re-highlights the chosen plan.
        scheduleViewModel.scheduleTrainingPlanSettings = scheduleViewModel.scheduleTrainingPlanSettings.copy(planID = tp.id)
        scheduleViewModel.selectedPlan = tp
        scheduleViewModel.createTrainingPlanSettingsLiveData.postValue(scheduleViewModel.scheduleTrainingPlanSettings)
    }

    override fun observeUpdateAdapter() {
        scheduleViewModel.createTrainingPlanSettingsLiveData.observe(viewLifecycleOwner) {
            // Runs for every posted value, including those from a selection or a default choice.
            updateAdapter(it.planID)
        }
    }

    override fun planIdsNotToShow(): Set<Long>? {
        // This is null only when there are no arguments; if arguments exist without the key,
        // getLong gives 0 and plan id 0 is hidden.
        val alreadyRecommendedLevelId = arguments?.getLong(ALREADY_RECOMMENDED_LEVEL)
        return if (alreadyRecommendedLevelId != null)
            setOf(alreadyRecommendedLevelId)
        else
            null
    }

    override fun setDefaultPlanSelected(): TrainingPlan? {
        val planId = scheduleViewModel.scheduleTrainingPlanSettings.planID
        // A planID of -1 takes the first plan; otherwise the matching plan, or the first if none
        // matches, so a stale id 5 absent from the list selects the first plan.
        val tp = if (planId == -1L) {
            viewModelSuggestedPlans?.firstOrNull()
        } else {
            viewModelSuggestedPlans?.firstOrNull {
                it.id == planId
            } ?: viewModelSuggestedPlans?.firstOrNull()
        }
        // With a null or empty list there is no plan, and the settings stay untouched.
        tp?.let {
            scheduleViewModel.scheduleTrainingPlanSettings = scheduleViewModel.scheduleTrainingPlanSettings.copy(planID = it.id)
            scheduleViewModel.createTrainingPlanSettingsLiveData.postValue(scheduleViewModel.scheduleTrainingPlanSettings)
        }
        return tp
    }

    companion object {
        const val ALREADY_RECOMMENDED_LEVEL = "ALREADY_RECOMMENDED_LEVEL"
    }
}
