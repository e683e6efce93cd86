/*
 * The final step of the training plan create flow. Continue opens CreatePhaseActivity through a
 * result launcher. An OK result wraps GlobalVar.generatedPhase into a new TrainingPlan, and
 * continueToTrainingPlanBuilder then fills it from the view model's settings, saves it as JSON and
 * opens PlanBuilderActivity. Any other result finishes the host activity.
 */
package com.lordeza.pioneer.training_plans.createflow.steps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateFragment
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateStep
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderActivity
import com.lordeza.pioneer.training_plans.planbuilder.editphase.create.CreatePhaseActivity
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReadyToCustomizeFragment : TrainingPlanCreateFragment() {

    override val trainingPlanStep: TrainingPlanCreateStep
        get() = TrainingPlanCreateStep.READY

    /**
     * Registered in onCreate because activity result launchers must be registered before the
     * fragment is started; onContinueClicked launches through it.
     */
    lateinit var registerCretePhase: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerCretePhase =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                when (result.resultCode) {
                    // The loader stays visible while the plan is built in the coroutine; any other
                    // result code, such as a cancel, closes the whole create flow.
                    Activity.RESULT_OK -> {
                        showLoading()
                        launch {
                            GlobalVar.generatedPhase?.let { generatedPhase ->
                                val generatedTrainingPlan = TrainingPlan().apply {
                                    phases =
                                        arrayListOf(generatedPhase.phase.phase)
                                    // Each week holds a list of per-day workout lists, so two
                                    // weeks of seven days flatten into one list of every workout
                                    // in week and day order.
                                    networkWorkoutInfoIrs =
                                        generatedPhase.phase.trainingPlanWeeks.flatMap {
                                            it.dailyWorkouts.flatten()
                                        }
                                }
                                // Navigation and hiding the loader touch views, so they switch
                                // back to the main dispatcher.
                                withContext(Dispatchers.Main) {
                                    continueToTrainingPlanBuilder(trainingPlan = generatedTrainingPlan)
                                    hideLoading()
                                }
                            }
                        }
                    }
                    else -> activity?.finish()
                }
            }
    }

    override fun updateOptionsSelectors() {
        // No option selectors to update on this step
        doNothing()
    }

    override fun onContinueClicked() {
        CreatePhaseActivity.goToCreatePhaseActivity(
            0,
            0,
            TrainingPlan.MAX_WEEKS,
            null,
            registerCretePhase,
            requireActivity(),
            null,
            true
        )
    }

    fun continueToTrainingPlanBuilder(trainingPlan: TrainingPlan) {

        trainingPlan.libraryId = viewModel.planLibraryId
        // Without a race target, tags and goal type keep whatever the new plan already had.
        viewModel.createTrainingPlanSettings.raceTarget?.let {
            trainingPlan.tags = arrayListOf(it.serverValue)
            trainingPlan.goalType = it
        }

        // With a race target, the name is its display text followed by the plan title string;
        // otherwise the generic training plan title is used.
        trainingPlan.name = viewModel.createTrainingPlanSettings.raceTarget?.let {
            "${App.instance.getString(it.displayTextResID)} ${App.instance.getString(R.string.title_plan)}"
        } ?: getStringFromRes(R.string.title_training_plan)

        // The plan is saved as JSON before the builder is launched; only the race target's server
        // value is passed to the launch directly.
        GlobalVar.saveGeneratedPlanToCreate(App.instance.gson.toJson(trainingPlan))
        activity?.apply {
            PlanBuilderActivity.gotoPlanActivity(
                activity = this,
                trainingPlanTarget = viewModel.createTrainingPlanSettings.raceTarget?.serverValue,
            )
        }
        // Finishing the host removes the create flow from the back stack once the builder is
        // opened.
        activity?.finish()
    }
}
