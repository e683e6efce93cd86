/*
 * Sets up the plan builder screen. It copies the launch arguments into the view model, loads the
 * plan's weeks and gives a new plan its target. It then switches to the main thread to wire up the
 * header, the title field, any error message and the LiveData observers. The phase observer keeps
 * the pager and both arrow tints matched to the selected phase.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import android.content.res.ColorStateList
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.afterTextChanged
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.ColorUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun PlanBuilderFragment.loadPlanBuilder() {
    // A missing bundle or a missing key both give an empty string, so this value is never null.
    viewModel.startEndScheduleString = this.arguments?.getString("START_END_DATE","") ?: ""
    updateAdapter()

    arguments?.let { args ->
        //load the plan with the given id
        val planId = args.getLong("ARG_TRAINING_PLAN_ID")
        // getLong returns 0 when the id key is absent, and the check below treats that as a new
        // plan. The returned error is held until the UI step can show it.
        val error = viewModel.fillTrainingPlanWeeks(planId)

        if (planId <= 0) {
            //if this is a new plan, fill it with the target
            arguments?.getString("TRAINING_PLAN_TARGET")?.let { type ->

                //write the goal if nothing set
                if (viewModel.trainingPlan.tags.isNullOrEmpty()) {
                    // Tags are empty at this point, so the result holds only the target value.
                    viewModel.trainingPlan.tags =
                        viewModel.trainingPlan.tags.orEmpty() + type
                    viewModel.trainingPlan.goalType =
                        RaceChoice.getFromServerValue(type)
                }
            }
        }

        // The UI calls below must run on the main thread. The whole block is skipped when
        // arguments is null.
        withContext(Dispatchers.Main) {
            setupHeader()

            fragmentPlanBuilderBinding.stringInput.afterTextChanged { title ->
                viewModel.trainingPlan.name = title
            }

            hideLoading()

            if (error != null)
                showSnackBarDefaultError(error)

            viewModel.updateData.observe(viewLifecycleOwner) { toUpdate ->
                if (toUpdate) {
                    updateData()
                }
            }

            viewModel.selectedPhaseLiveData.observe(viewLifecycleOwner) { phase ->

                fragmentPlanBuilderBinding.phaseViewPager.setCurrentItem(phase, false)
                // With three phases, phase 0 dims the start arrow and phase 2 dims the end arrow,
                // while phase 1 lights both.
                fragmentPlanBuilderBinding.startPhaseArrow.setImageTintList(
                    ColorStateList.valueOf(ColorUtil.getColor(
                    if (phase > 0) {
                            R.color.colorText
                        } else {
                            R.color.colorBackgroundFourth
                    })))

                fragmentPlanBuilderBinding.endPhaseArrow.setImageTintList(
                    ColorStateList.valueOf(ColorUtil.getColor(
                    if (phase < viewModel.trainingPlans.lastIndex) {
                        R.color.colorText
                    } else {
                        R.color.colorBackgroundFourth
                    }
                )))

                updateSelectedIndexPhase(phase)
            }

            // withContext waits for this child coroutine, so loadPlanBuilder returns only after
            // refreshPhasesAfterDelay finishes.
            launch {
                refreshPhasesAfterDelay()
            }
        }
    }
}
