/*
 * Base for bottom sheets that move one item of a training plan to another phase, week and day of
 * the week. onViewCreated reads the item's starting position from the fragment arguments into a
 * sheet-scoped MoveToViewModel, sets the target to that same position, and draws three rows
 * (phase, week, day) through updateAdapter. Tapping a row opens a DefaultBottomSheetFragment whose
 * options come from the activity-scoped PlanBuilderViewModel. Picking an option writes the new
 * target into MoveToViewModel and redraws the rows. The apply button dismisses the sheet and calls
 * the subclass's executeMove, which reads both positions from MoveToViewModel.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.movetosheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.databinding.MoveToBottomSheetBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.items.StretchedHorizontalTitleDescriptionItem
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderTrainingPlanPhase
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderTrainingPlanWeek
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderViewModel

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle

import java.util.Locale

abstract class MoveToBaseBottomSheet : BottomSheetDialogFragment(), CoroutineScope {

    /**
     * Argument keys the caller must put in this fragment's Bundle before showing it; a missing key
     * reads as 0, meaning the first phase, first week, MONDAY and index 0.
     */
    companion object {
        const val INITIAL_PHASE: String = "INITIAL_PHASE"
        const val INITIAL_WEEK: String = "INITIAL_WEEK"
        const val INITIAL_DAY: String = "INITIAL_DAY"
        const val INITIAL_INDEX: String = "INITIAL_WORKOUT_INDEX"
    }

    private lateinit var moveToBottomSheetBinding: MoveToBottomSheetBinding

    /**
     * Holds the three selection rows built by updateAdapter.
     */
    var adapter = DefaultAdapter()
    protected lateinit var bottomSheetViewModel: MoveToViewModel
    protected lateinit var planViewModel: PlanBuilderViewModel

    var titleString: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        moveToBottomSheetBinding = MoveToBottomSheetBinding.inflate(inflater, container, false)
        return moveToBottomSheetBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The move state belongs to this sheet alone, while the plan view model comes from the
        // activity, so executeMove acts on the same instance the activity's other fragments get.
        bottomSheetViewModel = ViewModelProvider(this).get(MoveToViewModel::class.java)
        planViewModel = ViewModelProvider(requireActivity()).get(PlanBuilderViewModel::class.java)
        moveToBottomSheetBinding.bottomSheetRecyclerView.adapter = adapter

        // The target starts equal to the item's current position, so applying without picking
        // anything passes identical from and to values.
        bottomSheetViewModel.initialPhase = requireArguments().getInt(INITIAL_PHASE)
        bottomSheetViewModel.initialWeek = requireArguments().getInt(INITIAL_WEEK)
        // INITIAL_DAY is an index into DayOfWeek.values(), where 0 is MONDAY and 6 is SUNDAY; a
        // value outside 0..6 throws here.
        bottomSheetViewModel.initialDay =
            DayOfWeek.values()[requireArguments().getInt(INITIAL_DAY)]
        bottomSheetViewModel.initialIndex = requireArguments().getInt(INITIAL_INDEX)
        bottomSheetViewModel.selectedPhase = requireArguments().getInt(INITIAL_PHASE)
        bottomSheetViewModel.selectedWeek = requireArguments().getInt(INITIAL_WEEK)
        bottomSheetViewModel.selectedDay =
            DayOfWeek.values()[requireArguments().getInt(INITIAL_DAY)]

        moveToBottomSheetBinding.applyButton.setOnClickListener {
            // executeMove only reads values already stored in bottomSheetViewModel, so it can run
            // after dismiss has been requested.
            dismiss()
            executeMove()
        }

        updateAdapter()
    }

    abstract fun executeMove()

    /**
     * Coroutines launched in this scope run on the IO dispatcher and are all cancelled through
     * this job in onDestroy.
     */
    private val job: CompletableJob = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * Offers one option per week of the currently selected phase; if the phase lookup or its week
     * list gives null, the option list is empty.
     */
    private fun handleWeekPhasePick() {
        val defaultBottomSheetFragment = DefaultBottomSheetFragment()
        val options = planViewModel.trainingPlans.getSafe(bottomSheetViewModel.selectedPhase)
                ?.let { trainingPlanPhaseWithWeeks ->
                    trainingPlanPhaseWithWeeks.trainingPlanWeeks?.mapIndexed { index: Int, trainingPlanWeekWithWorkouts: PlanBuilderTrainingPlanWeek ->

                        LordezaBottomSheetOptionsAdapterItem(
                            text =
                                getNonNullContext().resources.getQuantityString(
                                    R.plurals.title_weeks_duration,
                                    1,
                                ) + " ${index + 1}",
                            itemObject = index
                        )
                    }
                }
        defaultBottomSheetFragment.items =
            options ?: listOf()
        defaultBottomSheetFragment.setOnOptionClickListener { adapterItem ->
            bottomSheetViewModel.selectedWeek = (adapterItem.itemObject as Int)
            updateAdapter()
        }
        defaultBottomSheetFragment.show(parentFragmentManager, "handlePhaseWeekPick")
    }

    /**
     * Offers every phase of the plan, labelled one-based with its name, such as "1: " followed by
     * the first phase's name; itemObject is the zero-based index.
     */
    private fun handlePhasePick() {
        val defaultBottomSheetFragment = DefaultBottomSheetFragment()
        val options = planViewModel.trainingPlans.mapIndexed { index: Int, trainingPlanPhaseWithWeeks: PlanBuilderTrainingPlanPhase ->
            LordezaBottomSheetOptionsAdapterItem(
                text =
                "${index + 1}: ${
                    trainingPlanPhaseWithWeeks.phase.name
                }",
                itemObject = index
            )
        }
        defaultBottomSheetFragment.items = options
        defaultBottomSheetFragment
            .setOnOptionClickListener { adapterItem ->
                bottomSheetViewModel.selectedPhase = (adapterItem.itemObject as Int)
                // Keep the selected week within the weeks of the newly picked phase
                if (bottomSheetViewModel.selectedWeek > planViewModel.trainingPlans[bottomSheetViewModel
                        .selectedPhase].trainingPlanWeeks.lastIndex) {
                    // Example: with week index 4 selected and a newly picked phase of three weeks,
                    // lastIndex is 2, so the week becomes index 2 and is shown as 3.
                    bottomSheetViewModel.selectedWeek =
                        planViewModel.trainingPlans[bottomSheetViewModel
                            .selectedPhase].trainingPlanWeeks.lastIndex
                }

                updateAdapter()
            }

        defaultBottomSheetFragment.show(parentFragmentManager, "handlePhasePick")
    }

    /**
     * Rebuilds all three rows from the current selection; it runs once at start and again after
     * every pick, and each row's click opens the picker for that field.
     */
    private fun updateAdapter() {
        adapter.submitList(
            arrayListOf(
                StretchedHorizontalTitleDescriptionItem(
                    title = getStringFromRes(R.string.title_phase),
                    description = planViewModel.trainingPlans.getSafe(bottomSheetViewModel.selectedPhase)?.phase
                        ?.name?.let { "${bottomSheetViewModel.selectedPhase + 1}: $it" },
                    onItemClicked = {
                        handlePhasePick()
                    }
                ), StretchedHorizontalTitleDescriptionItem(
                    title = getStringFromRes(R.string.week_of_phase),
                    description = (bottomSheetViewModel.selectedWeek + 1).toString(),
                    onItemClicked = {
                        handleWeekPhasePick()
                    }
                ), StretchedHorizontalTitleDescriptionItem(
                    title = getStringFromRes(R.string.day_of_week),
                    description = bottomSheetViewModel.selectedDay
                        .getDisplayName(
                            TextStyle.FULL,
                            Locale.getDefault()
                        ),
                    onItemClicked = { handleDayPick()
                    }
                )
            )
        )
    }

    /**
     * Offers all seven days in DayOfWeek order, MONDAY first; each option carries the DayOfWeek
     * itself, not an index.
     */
    fun handleDayPick() {
        val defaultBottomSheetFragment = DefaultBottomSheetFragment()
        val options = DayOfWeek.values().map { dayOfWeek ->
            LordezaBottomSheetOptionsAdapterItem(
                text = dayOfWeek.getDisplayName(
                    TextStyle.FULL,
                    Locale.getDefault()
                ), itemObject = dayOfWeek
            )
        }
        defaultBottomSheetFragment.items = options
        defaultBottomSheetFragment.setOnOptionClickListener { adapterItem ->
            bottomSheetViewModel.selectedDay = adapterItem.itemObject as DayOfWeek
            updateAdapter()
        }
        defaultBottomSheetFragment.show(parentFragmentManager, "MoveToDayPick")
    }
}
