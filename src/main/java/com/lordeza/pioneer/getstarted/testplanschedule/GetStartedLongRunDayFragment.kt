/*
 * Replaces the long-run-day step's continue action with a suggested-plan lookup.
 * initializeViewModel obtains an activity-scoped SugCreatorViewModel next to the inherited
 * viewModel. onContinueClicked fetches plans with the settings collected so far, records the first
 * plan in viewModel and only then lets the parent continue. A lookup that yields no plan keeps the
 * user on this screen with an error snackbar.
 */
package com.lordeza.pioneer.getstarted.testplanschedule

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.training_plans.introplan.LordezaTestingHowLongRunDayFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import com.lordeza.pioneer.training_plans.suggestedplancreator.fragments.SugCreatorViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetStartedLongRunDayFragment : LordezaTestingHowLongRunDayFragment() {
    lateinit var sugViewModel: SugCreatorViewModel

    override val trainingPlanStep: CreatorStep =
        LordezaGetStartedStep.HOW_LONG_IS_YOUR_LONG_RUN_DAY

    override fun initializeViewModel() {
        super.initializeViewModel()
        // Scoped to the activity, so the same instance is shared with other fragments hosted by
        // that activity.
        sugViewModel =
            ViewModelProvider(requireActivity())[SugCreatorViewModel::class.java]

    }

    override fun onContinueClicked() {
        launch {
            showLoading()
            val response =
                sugViewModel.fetchLordezaSuggestedPlans(
                    viewModel.scheduleTrainingPlanSettings.raceType,
                    viewModel.scheduleTrainingPlanSettings.planPrefs.daysPerWeek,
                    true,
                    viewModel.scheduleTrainingPlanSettings.planPrefs.longestRunDurationInSec
                )
            val plan = response.first?.plans?.firstOrNull()
            // If an error comes back together with a plan, that plan is still selected below, but
            // the suggested plans and peak-workout translations are stored only when there is no
            // error.
            if (response.second == null && plan != null) {
                // keep it as suggested plans and peak workouts
                response.first?.plans?.let {
                    viewModel.suggestedPlans = it
                }
                plan.level?.let {
                    viewModel.loadPeakWorkoutsTranslations(it)
                }
            }

            withContext(Dispatchers.Main) {
                hideLoading()
                // With no plan, the error (which may be null) is shown and super.onContinueClicked
                // is skipped, so the flow does not advance.
                if (plan == null) {
                    showSnackBarError(response.second)
                } else {
                    viewModel.selectedPlan = plan
                    viewModel.scheduleTrainingPlanSettings.planID = plan.id
                    super.onContinueClicked()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupForGetStarted()
    }
}
