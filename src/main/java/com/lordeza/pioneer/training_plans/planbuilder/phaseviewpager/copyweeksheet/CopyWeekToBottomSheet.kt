/*
 * Shows a bottom sheet where the user picks where to copy a week: before or after a target, the
 * target phase and the week within that phase. The sheet then passes that choice to
 * `PlanBuilderViewModel.copyWeekTo`. Fragment arguments seed both the source and the selected
 * phase and week in the sheet-scoped `CopyWeekToViewModel`. The sheet reads plan data from the
 * activity-scoped `PlanBuilderViewModel`, which it shares with the plan builder. `updateAdapter`
 * draws three rows, and each row opens a `DefaultBottomSheetFragment` of options. Picking an
 * option writes to the view model and calls `updateAdapter` again, and the apply button dismisses
 * the sheet and runs the copy.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.copyweeksheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.databinding.CopyWeekToBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.items.StretchedHorizontalTitleDescriptionItem
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderViewModel
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.CopyToPositionOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Coroutines launched in this scope run on `Dispatchers.IO` under `job`, so cancelling `job` in
 * `onDestroy` stops them with the fragment.
 */
class CopyWeekToBottomSheet : BottomSheetDialogFragment(), CoroutineScope {

    companion object {
        /**
         * Argument keys for the source phase and week indices; `requireArguments` throws if no
         * arguments bundle was set, and `Bundle.getInt` yields 0 for a missing key.
         */
        const val INITIAL_PHASE = "INITIAL_PHASE"
        const val INITIAL_WEEK = "INITIAL_WEEK"
    }

    private lateinit var copyWeekToBinding: CopyWeekToBinding
    protected lateinit var bottomSheetViewModel: CopyWeekToViewModel
    protected lateinit var planViewModel: PlanBuilderViewModel

    var adapter: DefaultAdapter = DefaultAdapter()

    private val job = kotlinx.coroutines.Job()

    override val coroutineContext: CoroutineContext = job + Dispatchers.IO

    var titleString = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        copyWeekToBinding = CopyWeekToBinding.inflate(layoutInflater, container, false)
        return copyWeekToBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to `this` keeps the selection per sheet, while scoping to the activity gives
        // access to the same plan list the builder edits.
        bottomSheetViewModel = ViewModelProvider(this).get(CopyWeekToViewModel::class.java)
        planViewModel = ViewModelProvider(requireActivity()).get(PlanBuilderViewModel::class.java)
        copyWeekToBinding.bottomSheetRecyclerView.adapter = adapter

        // The initial values name the week being copied, and the selected values start at the same
        // spot so the rows open on the source week.
        bottomSheetViewModel.initialPhase = requireArguments().getInt(INITIAL_PHASE)
        bottomSheetViewModel.initialWeek = requireArguments().getInt(INITIAL_WEEK)

        bottomSheetViewModel.selectedPhase = requireArguments().getInt(INITIAL_PHASE)
        bottomSheetViewModel.selectedWeek = requireArguments().getInt(INITIAL_WEEK)

        // The copy reads only view-model fields already set, so it still has its inputs after
        // `dismiss`.
        copyWeekToBinding.applyButton.setOnClickListener {
            dismiss()
            executeCopyWeekTo()
        }

        updateAdapter()
    }

    /**
     * Hands over both the source and target indices, which are zero-based, together with the
     * before/after choice.
     */
    private fun executeCopyWeekTo() {
        planViewModel.copyWeekTo(
            initialPhase = bottomSheetViewModel.initialPhase,
            initialWeek = bottomSheetViewModel.initialWeek,
            selectedPhase = bottomSheetViewModel.selectedPhase,
            selectedWeek = bottomSheetViewModel.selectedWeek,
            copyToPositionOption = bottomSheetViewModel.copyToPositionOption
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * Offers one option per `CopyToPositionOption` value, labelled by its `toString`, and stores
     * the pick before redrawing the rows.
     */
    fun handleBeforeAfterPick() {
        val bottomSheet = DefaultBottomSheetFragment()
        bottomSheet.items =
            CopyToPositionOption.values().map { copyToPositionOption ->
                LordezaBottomSheetOptionsAdapterItem(
                    text = copyToPositionOption.toString(),
                    itemObject = copyToPositionOption
                )
            }
        bottomSheet.setOnOptionClickListener {
            val item = it.itemObject as CopyToPositionOption
            bottomSheetViewModel.copyToPositionOption = item
            updateAdapter()
        }
        bottomSheet.show(parentFragmentManager, "MoveToDayPick")
    }

    /**
     * Lists one entry per week of the currently selected phase, with a 1-based label and the
     * 0-based index as the stored value; if that phase lookup yields null, the list is empty.
     */
    private fun handleWeekPhasePick() {
        val bottomSheet = DefaultBottomSheetFragment()
        bottomSheet.items =
            planViewModel.trainingPlans.getSafe(bottomSheetViewModel.selectedPhase)?.trainingPlanWeeks?.mapIndexed { index, _ ->
                LordezaBottomSheetOptionsAdapterItem(
                    text = getNonNullContext().resources.getQuantityString(R.plurals.title_weeks_duration, 1) + " " + (index + 1),
                    itemObject = index
                )
            } ?: listOf()
        bottomSheet.setOnOptionClickListener {
            val item = it.itemObject as Int
            bottomSheetViewModel.selectedWeek = item
            updateAdapter()
        }
        bottomSheet.show(parentFragmentManager, "handlePhaseWeekPick")
    }

    /**
     * Lists every phase as "number: name", where the number is the index plus one and the stored
     * value is the 0-based index.
     */
    private fun handlePhasePick() {
        val bottomSheet = DefaultBottomSheetFragment()
        bottomSheet.items =
            planViewModel.trainingPlans.mapIndexed { index, phase ->
                LordezaBottomSheetOptionsAdapterItem(
                    text = "${index + 1}: ${phase.phase.name}",
                    itemObject = index
                )
            }
        bottomSheet.setOnOptionClickListener {
            val item = it.itemObject as Int
            bottomSheetViewModel.selectedPhase = item
            // Keep the selected week within the newly chosen phase
            val weeks = planViewModel.trainingPlans[item].trainingPlanWeeks
            // Clamps the week to the new phase, for example `selectedWeek` 4 (shown as 5) in a
            // phase of 3 weeks gives `lastIndex` 2, so `selectedWeek` becomes 2.
            if (bottomSheetViewModel.selectedWeek > weeks.lastIndex) {
                bottomSheetViewModel.selectedWeek = weeks.lastIndex
            }
            updateAdapter()
        }
        bottomSheet.show(parentFragmentManager, "handlePhasePick")
    }

    /**
     * Rebuilds all three rows from the current view-model state on every call, so each picker's
     * listener only needs to call this after updating a field.
     */
    private fun updateAdapter() {
        // The phase row's description is null when the phase lookup yields null, and the week row
        // shows the stored index plus one.
        adapter.submitList(
            listOf(
                //Before/After
                StretchedHorizontalTitleDescriptionItem(
                    title = getStringFromRes(R.string.title_position),
                    description = bottomSheetViewModel.copyToPositionOption.toString(),
                    onItemClicked = {
                        handleBeforeAfterPick()
                    }
                ),
                //phase
                StretchedHorizontalTitleDescriptionItem(
                    title = getStringFromRes(R.string.title_phase),
                    description = planViewModel.trainingPlans.getSafe(
                        bottomSheetViewModel.selectedPhase
                    )?.phase?.name?.let {
                        "${bottomSheetViewModel.selectedPhase + 1}: $it"
                    },
                    onItemClicked = {
                        handlePhasePick()
                    }
                ),
                //week of phase
                StretchedHorizontalTitleDescriptionItem(
                    title = getStringFromRes(R.string.week_of_phase),
                    description = "${bottomSheetViewModel.selectedWeek + 1}",
                    onItemClicked = {
                        handleWeekPhasePick()
                    }
                )
            )
        )
    }

}
