/*
 * Runs a bottom sheet that copies one training plan phase to a chosen place: the user picks a
 * position option, a target phase and a phase type, and Apply passes these to the activity-scoped
 * PlanBuilderViewModel. The fragment arguments seed the sheet's own CopyPhaseToViewModel. Each row
 * opens a nested DefaultBottomSheetFragment whose click listener writes the choice back into that
 * view model and calls updateAdapter to redraw the rows. onViewCreated must run before any picker
 * or updateAdapter, because it sets both lateinit view models and phaseType.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.copyphasesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.databinding.CopyWeekToBinding
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.items.StretchedHorizontalTitleDescriptionItem
import com.lordeza.pioneer.network.model.PhaseType
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderViewModel
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.CopyToPositionOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class CopyPhaseToBottomSheet : BottomSheetDialogFragment(), CoroutineScope {
    private lateinit var copyWeekToBinding: CopyWeekToBinding
    var adapter = DefaultAdapter()
    var titleString: String = ""

    private val job = Job()
    /**
     * Coroutines started from this scope run on the IO dispatcher and are cancelled through job in
     * onDestroy.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    protected lateinit var bottomSheetViewModel: CopyPhaseToViewModel
    protected lateinit var planViewModel: PlanBuilderViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        copyWeekToBinding = CopyWeekToBinding.inflate(inflater, container, false)
        return copyWeekToBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet's own choices are scoped to this fragment. The plan view model comes from the
        // activity, so the copy acts on the same plan list the rest of the builder uses.
        bottomSheetViewModel = ViewModelProvider(this).get(CopyPhaseToViewModel::class.java)
        planViewModel = ViewModelProvider(requireActivity()).get(PlanBuilderViewModel::class.java)

        copyWeekToBinding.bottomSheetRecyclerView.adapter = adapter

        // Source and target both start at the phase the sheet was opened for. requireArguments
        // throws if no arguments were set, and a missing key reads as index 0.
        bottomSheetViewModel.initialPhase = requireArguments().getInt(INITIAL_PHASE)
        bottomSheetViewModel.selectedPhase = requireArguments().getInt(INITIAL_PHASE)
        // phaseType is lateinit and must be set here, before updateAdapter reads it below. A
        // missing key gives an empty string.
        bottomSheetViewModel.phaseType = requireArguments().getString(PHASE_TYPE_STRING, "")

        copyWeekToBinding.sheetTitle.text = getStringFromRes(R.string.copy_phase_to)

        // The sheet is dismissed before the copy or the limit dialog runs.
        copyWeekToBinding.applyButton.setOnClickListener { dismiss(); executeCopyWeekTo() }

        updateAdapter()
    }

    private fun executeCopyWeekTo() {
        // The week count checked is that of the phase being copied. An index with no phase counts as 0
        // weeks.
        val selected = planViewModel.trainingPlans.getSafe(bottomSheetViewModel.initialPhase)
        val weeksAmount = selected?.trainingPlanWeeks?.size ?: 0
        if (planViewModel.canAddMoreWeeks(weeksAmount)){
            // initialPhase is the phase being copied and selectedPhase is the target it is placed
            // relative to, using the chosen position option.
            planViewModel.copyPhaseTo(bottomSheetViewModel.initialPhase, bottomSheetViewModel.selectedPhase, bottomSheetViewModel.copyToPositionOption, bottomSheetViewModel.phaseType)
        }else{
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_max_amount_of_weeks_reached)
                .setMessage(getStringFromRes(R.string.description_maximum_amount_of_weeks_allowed, 24))
                .setPositiveButton(R.string.action_ok){ _, _ -> }
                .show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    fun handleBeforeAfterPick() {
        DefaultBottomSheetFragment().apply {
            // Each option is labelled with the enum's toString, and the enum value itself rides
            // along as itemObject for the listener to cast back.
            items = CopyToPositionOption.values().map { LordezaBottomSheetOptionsAdapterItem(it.toString(),false, itemObject = it) }
            setOnOptionClickListener {
                val tempPosition = it.itemObject as CopyToPositionOption
                bottomSheetViewModel.copyToPositionOption = tempPosition
                updateAdapter()
            }
        }.show(parentFragmentManager, "MoveToDayPick")
    }

    private fun handlePhasePick() {
        DefaultBottomSheetFragment().apply{
            val phases = planViewModel.trainingPlans
            // Labels are 1-based while itemObject keeps the 0-based index. For example, index 0
            // for a phase named Base shows as "1: Base" and stores 0 as selectedPhase.
            items =
                phases.mapIndexed{ index, phase ->
                    LordezaBottomSheetOptionsAdapterItem(
                        "${index+1}: ${phase.phase.name}",
                        false,
                        itemObject = index
                    )
                }

            setOnOptionClickListener {
                val itemIndex = it.itemObject as Int
                bottomSheetViewModel.selectedPhase = itemIndex
                updateAdapter()
            }
        }.show(parentFragmentManager, "handlePhasePick")
    }

    private fun handlePhaseTypePick() {
        val phaseTypes: List<PhaseType>? = planViewModel.phaseTypes

        phaseTypes.let {
            // A null or empty phaseTypes list shows an error snackbar instead of an empty picker.
            if (it.isNullOrEmpty()) {
                showSnackBarError(getStringFromRes(R.string.message_could_not_load_content))
            }else {
                // show list here
                DefaultBottomSheetFragment().apply {
                    items =
                        it.map { phase ->
                            LordezaBottomSheetOptionsAdapterItem(
                                phase.name.capitalizeWords(),
                                false,
                                itemObject = phase
                            )
                        }

                    setOnOptionClickListener {
                        val phase = it.itemObject as PhaseType
                        // The stored name is lowercased. updateAdapter shows it through
                        // capitalizeWords.
                        bottomSheetViewModel.phaseType = phase.name.lowercase()
                        updateAdapter()
                    }
                }.show(parentFragmentManager, "handlePhaseTypePick")
            }
        }
    }

    private fun updateAdapter() {
        // This is null when selectedPhase has no phase in trainingPlans, which leaves the phase
        // row's description empty. For example, selectedPhase 2 with phase name Peak gives "3:
        // Peak".
        val secondaryValue = with(bottomSheetViewModel.selectedPhase) { planViewModel.trainingPlans.getSafe(this)?.phase?.name?.let { "${bottomSheetViewModel.selectedPhase+1}: $it" } }
        // The list is rebuilt in full after every pick. Each row's click handler reopens the
        // matching picker, so the rows always reflect the current view model values.
        adapter.submitList(arrayListOf(
            StretchedHorizontalTitleDescriptionItem(getStringFromRes(R.string.title_position),
                bottomSheetViewModel.copyToPositionOption.toString(),
                onItemClicked = { handleBeforeAfterPick() }),
            StretchedHorizontalTitleDescriptionItem(getStringFromRes(R.string.title_phase),
                secondaryValue,
                onItemClicked = { handlePhasePick() }),
            StretchedHorizontalTitleDescriptionItem(getStringFromRes(R.string.phase_type),
                bottomSheetViewModel.phaseType.capitalizeWords(),
                onItemClicked = { handlePhaseTypePick() })
        ))
    }

    companion object {
        /**
         * These are the argument keys read in onViewCreated. Callers must put the initial phase
         * index under INITIAL_PHASE and the phase type name under PHASE_TYPE_STRING.
         */
        const val INITIAL_PHASE = "INITIAL_PHASE"
        const val PHASE_TYPE_STRING = "PHASE_TYPE_STRING"
    }
}
