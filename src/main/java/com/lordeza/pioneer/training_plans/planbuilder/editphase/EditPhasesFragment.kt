/*
 * Shows a dialog where the user reorders, swipes away and adds the phases of the plan being built,
 * and then writes the result back to the shared plan builder view model. On first open it copies
 * the shared phases into a local view model as a map from each phase (tagged with a UUID) to its
 * sort order. That LiveData map drives the list through updateAdapter, and the drag, delete and
 * create-phase callbacks each post an edited copy of it. On Done the phases are placed in order
 * and their day ranges and workout days are shifted so they run back to back from day 0.
 */
package com.lordeza.pioneer.training_plans.planbuilder.editphase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaDialogFragment
import com.lordeza.pioneer.databinding.FragmentEditableRecyclersBinding
import com.lordeza.pioneer.extensions.addDividerItemDecorator
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.enableDragNDrop
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.post_run.metric_average.EditableAdapter
import com.lordeza.pioneer.settings.run_analysis.graph_metric_selection.ItemActiveMetricSortable
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderTrainingPlanPhase
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderTrainingPlanWeek
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderViewModel
import com.lordeza.pioneer.training_plans.planbuilder.editphase.create.CreatePhaseActivity
import com.lordeza.pioneer.util.GlobalVar
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditPhasesFragment : LordezaDialogFragment() {
    /**
     * Scoped to this fragment, so the working map and the initial snapshot live here until Done.
     */
    lateinit var localViewModel: EditPhaseViewModel
    /**
     * Scoped to the activity, so it is the same instance the plan builder screens read after
     * proceedToSaveChanges replaces its trainingPlans.
     */
    lateinit var viewModel: PlanBuilderViewModel
    private lateinit var fragmentEditableRecyclersBinding: FragmentEditableRecyclersBinding

    private lateinit var registerCretePhase: ActivityResultLauncher<Intent>

    private lateinit var activeMetricAdapter: EditableAdapter

    /**
     * Set by a delete so that the next updateAdapter pass forces a full redraw, then cleared
     * there.
     */
    var updateAdapter = false
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentEditableRecyclersBinding = FragmentEditableRecyclersBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(PlanBuilderViewModel::class.java)
        localViewModel = ViewModelProvider(this).get(EditPhaseViewModel::class.java)

        registerCretePhase = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                showLoading()
                // Runs in a coroutine, so the map is published with postValue and the loading
                // indicator is hidden back on Main.
                launch {
                    GlobalVar.generatedPhase?.let { newPhase ->
                        localViewModel.newlyCreatedPhases[newPhase.uuid] = newPhase

                        val mapPhases =
                            localViewModel.phases.value?.toMutableMap() ?: mutableMapOf<PlanPhaseWithUUID, Int>()
                        // The row takes the created phase's own sortOrder, which starts from the
                        // startOrder passed when the activity was opened.
                        mapPhases[PlanPhaseWithUUID(newPhase.phase.phase, newPhase.uuid)] = newPhase.phase.phase.sortOrder
                        localViewModel.phases.postValue(mapPhases)
                    }

                    withContext(Dispatchers.Main) {
                        hideLoading()
                    }
                }
            }
        }


        // Rebuilds the snapshot only on a fresh open or when the local map is empty, so edits held
        // in the local view model survive recreation.
        if (savedInstanceState == null || localViewModel.phases.value == null) {
        localViewModel.initialPlanPhases =
            viewModel.trainingPlans.map {
                // Null workouts become empty lists, so nothing null is carried into the snapshot.
                it.phase.weekStructure.forEach {
                    if (it.workouts == null)
                        it.workouts = arrayListOf()
                }
                InitialPlanPhaseWithUUID(it)
            }

        // Each key wraps a copy of the phase built with the same weekStructure, paired with the
        // phase's current sortOrder.
        localViewModel.phases.postValue(
            localViewModel.initialPlanPhases.associate {
                PlanPhaseWithUUID(
                    it.phase.phase.copy(weekStructure = it.phase.phase.weekStructure),
                    it.uuid
                ) to it.phase.phase.sortOrder
            }
        )
        }

        setTitle(getStringFromRes(R.string.add_delete_phases))

        fragmentWithToolbarBinding.appBarLayout.visible()

        val binding = fragmentEditableRecyclersBinding
        setupActiveMetricRecycler()

        fragmentWithToolbarBinding.endTextView.setText(R.string.action_done)
        fragmentWithToolbarBinding.endTextView.visible()

        binding.bottomButton.roundedButtonTextView.visible()
        binding.bottomButton.roundedButtonTextView.setText(R.string.add_phase)
        binding.bottomButton.roundedButtonTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add, 0)
        binding.bottomButton.roundedButtonCard.setOnClickListener {
            val totalWeeks = localViewModel.phases.value?.toMutableMap() ?: mutableMapOf()
            // Each phase counts ceil(days / 7) weeks; for example startDay 14 and endDay 30 span
            // 17 days, giving 3 weeks.
            val totalWeeksCollective = totalWeeks.keys.sumOf { ceil((it.phase.endDay - it.phase.startDay + 1) / DAYS_IN_A_WEEK.toDouble()) }.toInt()

            // A plan holds at most 24 weeks
            if (totalWeeksCollective >= TrainingPlan.MAX_WEEKS) {
                showSnackBarError(R.string.title_max_amount_of_weeks_reached)

                return@setOnClickListener
            }

            // A new phase goes after the current last one; with no phases, both its order and its
            // start day are 0.
            val startOrder = totalWeeks.keys.maxOfOrNull { it.phase.sortOrder }?.let { it + 1 } ?: 0
            val startDay = totalWeeks.keys.maxOfOrNull { it.phase.endDay }?.let { it + 1 } ?: 0
            // The week allowance left for the new phase, for example MAX_WEEKS minus 20 when 20
            // weeks are already used.
            val weeksAdded = TrainingPlan.MAX_WEEKS - totalWeeksCollective

            CreatePhaseActivity.goToCreatePhaseActivity(startOrder, startDay, weeksAdded, null, registerCretePhase, requireActivity())
        }

        fragmentWithToolbarBinding.endTextView.setOnClickListener {
            handleDoneTapped()
        }

        localViewModel.phases.observe(viewLifecycleOwner) {
            updateAdapter(it)
        }
    }

    private fun handleDoneTapped() {
        // Only a missing original UUID counts as a deletion, so additions or reordering alone save
        // without the confirmation dialog.
        val hasDeletedPhases = (!localViewModel.phases.value?.keys?.map { it.uuid }.orEmpty()
            .containsAll(localViewModel.initialPlanPhases.map { it.uuid }))
        if (hasDeletedPhases) {
            AlertDialog.Builder(getNonNullContext())
                .setTitle(R.string.title_apply_phase_changes)
                .setMessage(R.string.message_sure_to_do_phase_changes)
                .setPositiveButton(R.string.action_yes) { _, _ ->
                    proceedToSaveChanges()
                }
                .setNeutralButton(R.string.action_cancel) { _, _ ->

                }
                .show()
        } else {
            proceedToSaveChanges()
        }
    }

    private fun proceedToSaveChanges() {
        val initialPhaseMap = localViewModel.initialPlanPhases.associateBy { it.uuid }

        val modifiedPhases = localViewModel.phases.value ?: mapOf()

        modifiedPhases.forEach {
            // Copies the list order from the map into each key's phase before sorting.
            it.key.phase.sortOrder = it.value
        }

        val sortedPhases = modifiedPhases.toList().sortedBy { (_, value) -> value }

        val displayList = arrayListOf<PlanBuilderTrainingPlanPhase>()

        var nextStartDay = 0

        sortedPhases.indices.forEach {
            val (associatedNewPhase, _) = sortedPhases[it]

            // Reuse the original or newly created phase, if there is one
            val modifiedPhaseUsedToCopy = initialPhaseMap[associatedNewPhase.uuid]?.phase
                ?: localViewModel.newlyCreatedPhases[associatedNewPhase.uuid]?.phase

            // The reused phase takes the order chosen in this dialog.
            modifiedPhaseUsedToCopy?.phase?.sortOrder = associatedNewPhase.phase.sortOrder

            // Fallback: one week holding two sets of seven empty day lists, wrapped around the
            // key's phase.
            val modifiedPhase = (modifiedPhaseUsedToCopy
                ?: PlanBuilderTrainingPlanPhase(
                    arrayListOf(
                        PlanBuilderTrainingPlanWeek(
                            arrayListOf(
                                arrayListOf(),
                                arrayListOf(),
                                arrayListOf(),
                                arrayListOf(),
                                arrayListOf(),
                                arrayListOf(),
                                arrayListOf(),
                            ),
                            arrayListOf(
                                arrayListOf(),
                                arrayListOf(),
                                arrayListOf(),
                                arrayListOf(),
                                arrayListOf(),
                                arrayListOf(),
                                arrayListOf(),
                            ),
                        )
                    ),
                    associatedNewPhase.phase
                ))

            // Every day in this phase is shifted by nextStartDay minus this value.
            val originalStartDay = modifiedPhase.phase.startDay

            // Only reused phases have weeks whose workout days need shifting. Example: a phase on
            // days 28–41 moved to the front gets a shift of −28, so a workout on day 30 moves to
            // day 2.
            if (modifiedPhaseUsedToCopy?.trainingPlanWeeks != null) {
                //need to remap all the workouts rundays accounting for any changes in day placement

                modifiedPhaseUsedToCopy.trainingPlanWeeks!!.forEach {
                    it.dailyWorkouts.forEach { day ->
                        day.forEach {
                            it.info.day =
                                it.info.day + nextStartDay - originalStartDay
                        }
                    }

                    it.supplementalInfos.forEach { day ->
                        day.forEach {
                            // Supplemental entries with no day are left as they are.
                            it.day?.let { weekStartDay ->
                                it.day = weekStartDay + nextStartDay - originalStartDay
                            }
                        }
                    }
                }
            }

            modifiedPhase.phase.startDay = nextStartDay
            // The phase keeps its length; in the example above endDay becomes 0 + 41 − 28 = 13, so
            // the next phase starts on day 14.
            modifiedPhase.phase.endDay = (nextStartDay + modifiedPhase.phase.endDay - originalStartDay)

            nextStartDay = modifiedPhase.phase.endDay + 1

            displayList.add(modifiedPhase)
        }

        // Replaces the shared list with the new order, and updateData tells its observers to
        // reload.
        viewModel.trainingPlans = displayList

        viewModel.updateData.postValue(true)

        //need to make sure the selected phase is in range

        val currentSelection = viewModel.selectedPhaseLiveData.value

        // The selection is clamped to the new list. Example: selection 5 with 3 phases left
        // becomes 2. A null or negative selection becomes lastIndex, and an empty list posts −1.
        var newIndex = viewModel.trainingPlans.lastIndex

        val liveDataHolder = viewModel.selectedPhaseLiveData

        if (newIndex >= 0 && currentSelection != null) {
            newIndex = if (currentSelection >= 0) {
                if (currentSelection <= newIndex) currentSelection
                else newIndex
            } else newIndex
        }

        liveDataHolder.postValue(newIndex)

        // Allows dismissal even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    fun setupActiveMetricRecycler() {
        activeMetricAdapter = EditableAdapter(context = getNonNullContext())
        val binding = fragmentEditableRecyclersBinding
        binding.recyclerView.adapter = activeMetricAdapter

        // Both drag reordering and swipe-to-delete are on; their callbacks are set in
        // updateAdapter.
        val drag = true
        val swipeToDelete = true

        binding.recyclerView.enableDragNDrop(drag, swipeToDelete)
        binding.recyclerView.addDividerItemDecorator(R.dimen.margin_normal)
    }

    private fun updateAdapter(items: Map<PlanPhaseWithUUID, Int>) {
        // The callbacks are detached while the list is rebuilt and attached again at the end of
        // this method.
        activeMetricAdapter.onItemMoved = null
        activeMetricAdapter.onItemDeleted = null

        //apply the sort order to it

        val newItems = items.map {
            // Each row shows the phase name, capitalized, with its week count. Rows are sorted by
            // order, then by name.
            ItemActiveMetricSortable(it.key, it.key.phase.name.capitalizeWords(), sortOrder = it.value,
                descriptionText = getNonNullContext().getPluralsWithAddedText(R.plurals.title_weeks_duration, ceil((it.key.phase.endDay - it.key.phase.startDay + 1) / DAYS_IN_A_WEEK.toDouble()).toInt(), false))
        }.sortedWith(compareBy({it.sortOrder}, {it.displayString}))

        activeMetricAdapter.submitList(newItems)
        // After a delete every later row gets a new order, so the whole list is redrawn once.
        if (updateAdapter) {
            updateAdapter = false
            activeMetricAdapter.notifyDataSetChanged()
        }

        // A drag swaps the orders of the two rows. This relies on a row's order matching its list
        // position. Example: A0 B1 C2, moving 0 to 1 gives A1 B0 C2.
        activeMetricAdapter.onItemMoved = { currentPosition: Int, newPosition: Int ->
            val initialItems = localViewModel.phases.value?.toMutableMap() ?: mutableMapOf()
            val phaseAtCurrent = initialItems.firstNotNullOfOrNull { key -> key.takeIf { it.value == currentPosition } }?.key
            val phaseAtNew = initialItems.firstNotNullOfOrNull { key -> key.takeIf { it.value == newPosition } }?.key

            phaseAtCurrent?.let {
                initialItems[it] = newPosition
            }

            phaseAtNew?.let {
                initialItems[it] = currentPosition
            }

            localViewModel.phases.postValue(initialItems)
        }

        // Removes the entry whose order equals the swiped position, then renumbers the rest from 0
        // in their old order. Example: A0 B1 C2, deleting 1 gives A0 C1.
        activeMetricAdapter.onItemDeleted = { oldItem: Int ->
            var positionUpdator = 0

            val initialItems = localViewModel.phases.value ?: mapOf()
            val removeIndex = initialItems.entries.indexOfFirst { it.value == oldItem }
            val itemToDelete = initialItems.firstNotNullOfOrNull { key -> key.takeIf { it.value == oldItem } }?.key

            if (removeIndex > -1 && itemToDelete != null) {
                val updatedItems = initialItems.toMutableMap()
                updatedItems.remove(itemToDelete)

                updatedItems.toList().sortedBy { it.second }.forEach {
                    updatedItems[it.first] = positionUpdator
                    positionUpdator++
                }

                updateAdapter = true
                localViewModel.phases.postValue(updatedItems)
            }
        }
    }

    companion object {
        /**
         * Used to turn a phase's day span into whole weeks for the week limit and the row labels.
         */
        const val DAYS_IN_A_WEEK = 7
    }
}
