/*
 * Shows the plan's phases as an expandable list and lets the user change each phase's week count
 * or phase type. Every edit changes the view model's phase structure in place and posts it back,
 * and the observer set up in updateOptionsSelectors rebuilds the whole list from it. Changing a
 * phase type goes through a separate selector activity. The index of the tapped phase is held in
 * phaseToChangeIndex until the result comes back. Which phase is expanded lives in the view model,
 * so it survives each rebuild.
 */
package com.lordeza.pioneer.training_plans.createflow.steps

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.network.model.PhaseStructure
import com.lordeza.pioneer.network.model.PhasesStructureResponse
import com.lordeza.pioneer.training_plans.createflow.ItemCreatorPhase
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateFragment
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateStep
import com.lordeza.pioneer.training_plans.createflow.steps.addDeletePhases.AddDeletePhaseDialogFragment
import com.lordeza.pioneer.training_plans.createflow.steps.phasetype.PhaseTypeSelectorActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.workout_lib.LibraryTitleItem

class PhasesFragment : TrainingPlanCreateFragment() {

    override val trainingPlanStep = TrainingPlanCreateStep.PHASES

    /**
     * Holds the sortOrder of the phase whose type is being chosen, set just before the selector
     * opens. It is null when no selection is pending.
     */
    var phaseToChangeIndex: Int? = null
    lateinit var onSelectedPhaseTypeCallback: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The launcher is registered in onCreate, so it exists before any phase row can launch the
        // selector.
        onSelectedPhaseTypeCallback = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val action = phaseToChangeIndex
            // The index is read and cleared before the result code is checked, so a cancelled
            // selection does not leave a stale index for the next result.
            phaseToChangeIndex = null
            if(result.resultCode == Activity.RESULT_OK){
                result.data?.getStringExtra("PHASE_TYPE_SELECTED")?.also {newPhaseType ->
                    viewModel.phaseStructureResponse.value?.also { phaseStructureResponse ->
                        val phaseDurationChanging = phaseStructureResponse.breakdown.firstOrNull { it.sortOrder == action }
                        phaseDurationChanging?.also { it.phaseType = newPhaseType }

                        // The same object is posted again so the observer rebuilds the list with
                        // the new type.
                        viewModel.phaseStructureResponse.postValue(phaseStructureResponse)

                    }
                }
            }
        }
    }

    /**
     * A single adapter instance is created with the fragment and is reattached to the recycler
     * view each time updateOptionsSelectors runs.
     */
    val adapter = DefaultAdapter()


    override fun updateOptionsSelectors() {
        addRecyclerView(
            ColorUtil.createGradientFromColors(
                intArrayOf(
                    ColorUtil.getColor(R.color.colorTransparent),
                    ColorUtil.colorWithAlpha(Color.parseColor("#AB49E7"), 0.2)
                ),
                GradientDrawable.Orientation.TOP_BOTTOM
            )
        ).adapter = adapter

        //region Observers
        viewModel.phaseStructureResponse.observe(viewLifecycleOwner) { phasesStructureResponse ->
            updateAdapter(phasesStructureResponse)
        }
        //endregion
    }



    private fun updateAdapter(phasesStructureResponse: PhasesStructureResponse) {
        val headerItem = LibraryTitleItem(
            getStringFromRes(R.string.edit_phases),
            endStringText = getStringFromRes(R.string.add_delete_phases),
            id = getStringFromRes(R.string.edit_phases),
            paddingHorizontal = DrawUtil.marginHalf
        ) {
            AddDeletePhaseDialogFragment().show(parentFragmentManager, "AddDeleteFragment")
        }

        // Rows follow sortOrder whatever order breakdown holds, and the shown number is one-based.
        // For example, sortOrder 0 is titled "1: " followed by its capitalised phase type.
        val listItems = phasesStructureResponse.breakdown.sortedBy { it.sortOrder }.map { phaseStructure ->

            val number = phaseStructure.sortOrder + 1

            // Only the phase whose sortOrder equals the stored value is expanded. A null stored
            // value leaves every row collapsed.
            val expanded = viewModel.expandedPhaseType?.let { it == phaseStructure.sortOrder } ?: false
            var title = "$number: ${phaseStructure.phaseType.capitalizeWords()}"
                ItemCreatorPhase(
                    number,
                    phaseStructure.numWeeks,
                    phaseStructure.phaseType,
                    expanded,
                    title,
                    onAddWeekTapped = {
                        // A plan may not grow beyond 24 weeks in total
                        if (phasesStructureResponse.totalWeeks >= TrainingPlan.MAX_WEEKS) {
                            showSnackBarError(R.string.title_max_amount_of_weeks_reached)
                        } else {
                            addWeekForPhase(phaseStructure, 1)
                        }
                    },
                    onRemoveWeekTapped = {
                        if (phaseStructure.numWeeks > 1) {
                            addWeekForPhase(phaseStructure, -1)
                        }
                    },
                    onPhaseTypeTapped = {
                        phaseToChangeIndex = phaseStructure.sortOrder
                        PhaseTypeSelectorActivity.goToSelectorActivity(phaseStructure.phaseType, requireActivity(), onSelectedPhaseTypeCallback)
                    }
                ) {
                    // Only one sortOrder is stored. Tapping the expanded row collapses it, and
                    // tapping any other row expands that row and collapses the previous one.
                    viewModel.expandedPhaseType = if (viewModel.expandedPhaseType == null || viewModel.expandedPhaseType != phaseStructure.sortOrder) {
                        phaseStructure.sortOrder
                    } else {
                        null
                    }
                    // Expansion is not part of the posted value, so the list is rebuilt directly
                    // here rather than through the observer.
                    viewModel.phaseStructureResponse.value?.also { phaseStructureResponse -> updateAdapter(phaseStructureResponse) }
                }

        }

        // The header row always comes first, followed by the phases.
        adapter.submitList(listOf(headerItem) + listItems)
    }

    /**
     * Applies the same delta to totalWeeks and to the matching phase, so the total stays equal to
     * the sum. For example, a total of 12 and a phase of 4 weeks with +1 become 13 and 5.
     */
    private fun addWeekForPhase(phase: PhaseStructure, weeksToAdd: Int) {
        viewModel.phaseStructureResponse.value?.also { phaseStructureResponse ->
            phaseStructureResponse.totalWeeks += weeksToAdd
            phaseStructureResponse.breakdown.firstOrNull { it.sortOrder == phase.sortOrder }?.also {
                it.numWeeks += weeksToAdd
            }
            viewModel.phaseStructureResponse.postValue(phaseStructureResponse)
        }
    }
}
