/*
 * Shows one plan library's training plans in a two-column grid, with menus to delete the library,
 * copy its id, delete single plans or start building a new plan. onViewCreated reads the library
 * id from the arguments, observes the view model's data for it, and on each emission stores the
 * result in viewModel.planLibraryWithTrainingPlans and then rebuilds the toolbar and list through
 * updateUi. The end-button menu, the add button and the add tile all read that stored value, so
 * they follow the latest emission. Deletes run in a coroutine started with launch: loading is
 * shown first, and the UI work after the call is done on Dispatchers.Main.
 */
package com.lordeza.pioneer.training_plans.library.singlelibrary

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getStringWithEmbeddedRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.training_plans.createflow.WelcomeTrainingPlanBuilderActivity
import com.lordeza.pioneer.training_plans.library.LongPressTrainingPlanOption
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderActivity
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.workout_lib.AddWorkoutItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanLibraryFragment : LordezaRecyclerFragment() {

    companion object {
        /**
         * Argument key for the library id; if it is missing, onViewCreated registers no observer,
         * so updateUi never runs.
         */
        const val LIBRARY_ID = "LIBRARY_ID"
    }

    override fun getEndButtonIcon(): Int? =
        R.drawable.ic_baseline_more_vert_24

    /**
     * The option list is rebuilt on every tap. The filter keeps DELETE only when the library is
     * not yet loaded (null) or is not a system library. A system library therefore gets every
     * option except DELETE, while before the first emission all options show.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        val bottomSheetFragment = DefaultBottomSheetFragment()
        val planLibrary = viewModel.planLibraryWithTrainingPlans?.planLibrary
        // System libraries don't offer the delete option
        val options = listOf<LordezaBottomSheetOptionsAdapterItem>(*PlanLibraryMenuOption
                .values()
                .filter { planLibrary == null || !planLibrary.system || it != PlanLibraryMenuOption.DELETE }
                .map {
                    LordezaBottomSheetOptionsAdapterItem(
                            text = it.getDisplayName(nonNullContext),
                            textColorRes = it.colorRes,
                            itemObject = it

                    )
                }
                .toTypedArray())
        bottomSheetFragment.items = options

        bottomSheetFragment.setOnOptionClickListener { item ->
            when (item.itemObject) {
                PlanLibraryMenuOption.DELETE -> executeDeleteCollection()
                // If no library has been loaded yet, an empty string is copied instead of an id.
                PlanLibraryMenuOption.COPY_ID -> Util.copyToClipboard(viewModel.planLibraryWithTrainingPlans?.planLibrary?.id ?: "")
                else -> doNothing()
            }.exhaustive()
        }

        bottomSheetFragment.show(parentFragmentManager, bottomSheetFragment.tag)
    }

    /**
     * Assigned in onViewCreated; the menu lambda and updateUi read it, so they must not run before
     * the view exists.
     */
    lateinit var viewModel: PlanLibraryViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(PlanLibraryViewModel::class.java)
        recyclerBinding.recyclerView.adapter = adapter
        recyclerBinding.recyclerView.layoutManager = GridLayoutManager(nonNullContext, 2)
        recyclerBinding.emptyTextView.text = getStringFromRes(R.string.title_no_training_plans)
        // Observing with viewLifecycleOwner ends the subscription when the view is destroyed, even
        // if the fragment itself survives.
        arguments?.getString(LIBRARY_ID)?.let { id ->
            viewModel.observeLibraryWithTrainingPlans(id).observe(viewLifecycleOwner) { planLibraryWithTrainingPlans ->
                viewModel.planLibraryWithTrainingPlans = planLibraryWithTrainingPlans
                updateUi(planLibraryWithTrainingPlans)
            }
        }
    }

    /**
     * Maps each plan to a weekly item with a tap callback (open it in PlanBuilderActivity) and a
     * long-press callback (option sheet). It then appends an add tile for non-system libraries and
     * submits the list. The visibility set on the next line is replaced by the call near the end,
     * which also counts the add tile.
     */
    private fun updateUi(planLibrary: com.lordeza.pioneer.model.trainingplan.PlanLibraryWithTrainingPlans?) {
        updateToolbar(planLibrary)
        recyclerBinding.emptyTextView.visibleIf(planLibrary?.trainingPlans.isNullOrEmpty())
        val tpWeeklyItems = (planLibrary?.trainingPlans ?: listOf()).map { trainingPlan ->
            trainingPlan.toTrainingPlanWeeklyRecyclerItem(nonNullContext, {
                PlanBuilderActivity.gotoPlanActivity(requireActivity(), trainingPlan.id, null, false)
            }, {
                val bottomSheetFragment = DefaultBottomSheetFragment()
                val options = LongPressTrainingPlanOption.values().map { LongPressTrainingPlanOption ->
                    LordezaBottomSheetOptionsAdapterItem(
                            text = getStringFromRes(LongPressTrainingPlanOption.titleStringRes),
                            textColorRes = LongPressTrainingPlanOption.colorRes,
                            itemObject = LongPressTrainingPlanOption
                    )
                }
                bottomSheetFragment.items = options
                bottomSheetFragment.setOnOptionClickListener { item ->
                    when (item.itemObject as? LongPressTrainingPlanOption) {
                        null -> doNothing()
                        LongPressTrainingPlanOption.DELETE -> {
                            // Delete is on the negative button and Cancel on the neutral one, so a
                            // plan is removed only after the user confirms.
                            AlertDialog.Builder(nonNullContext).setTitle(getStringFromRes(R.string.title_delete_item, getStringFromRes(R.string.title_training_plan))).setMessage(R.string.alert_message_delete_training_plan).setNegativeButton(R.string.action_delete) { _, _ ->
                                showLoading()
                                launch {
                                    // A non-null result is an error to show in a snackbar. Loading
                                    // is hidden on success and on error alike.
                                    val deleteResult = viewModel.deleteTrainingPlan(trainingPlan)
                                    deleteResult?.let {
                                        withContext(Dispatchers.Main) {
                                            showSnackBarDefaultError(deleteResult)
                                        }
                                    }
                                    withContext(Dispatchers.Main) {
                                        hideLoading()
                                    }
                                }
                            }.setNeutralButton(R.string.action_cancel) { _, _ ->
                            }.show()
                            doNothing()
                        }
                    }.exhaustive()
                }
                bottomSheetFragment.show(parentFragmentManager, "DeleteTpTemplatePicker")
            })
        }.toMutableList<DefaultAdapterItem>()
        // The check uses != true, so a null library also passes. The id check on the next line
        // then adds nothing until a library has loaded.
        if (viewModel.planLibraryWithTrainingPlans?.planLibrary?.system != true) {
            planLibrary?.planLibrary?.id?.let { collectionId ->
                tpWeeklyItems.add(
                        AddWorkoutItem(
                                onAddWorkoutSelected = {
                                    goToCreateTrainingPlan(collectionId)
                                },
                                collectionId = collectionId
                        )
                )
            }
        }
        recyclerBinding.emptyTextView.visibleIf(tpWeeklyItems.isEmpty())
        // Replaces the no-training-plans text set in onViewCreated with a generic empty message.
        recyclerBinding.emptyTextView.text = getStringWithEmbeddedRes(R.string.title_no_item, R.string.title_activity_training_plans)
        // Each emission submits a newly built list.
        adapter.submitList(tpWeeklyItems)
    }

    private fun updateToolbar(planLibrary: com.lordeza.pioneer.model.trainingplan.PlanLibraryWithTrainingPlans?) {
        setTitle((planLibrary?.planLibrary?.title ?: "").capitalizeWords())
        lordezaFragmentBinding.endSecondaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_add, 0)
        // Because the test is == false, the add button stays hidden while the library is null, and
        // it stays hidden for system libraries.
        lordezaFragmentBinding.endSecondaryButton.visibleIf(viewModel.planLibraryWithTrainingPlans?.planLibrary?.system == false)
        lordezaFragmentBinding.endSecondaryButton.setOnClickListener {
            // Uses the id from the arguments, not the loaded library's id.
            arguments?.getString(LIBRARY_ID)?.let {
                goToCreateTrainingPlan(it)
            }
        }
    }

    private fun goToCreateTrainingPlan(libraryId: String) {
        WelcomeTrainingPlanBuilderActivity.startCorrectBuilderActivity(requireActivity(), libraryId)
    }

    /**
     * Asks for confirmation, then deletes the library. hideLoading runs first in every case. A
     * null error finishes the host activity and leaves this screen; otherwise the screen stays
     * open and shows the error.
     */
    private fun executeDeleteCollection() {
        AlertDialog.Builder(requireActivity()).setTitle(getStringWithEmbeddedRes(R.string.title_delete_item, R.string.title_library)).setNegativeButton(R.string.action_delete) { _, _ ->
            showLoading()
            launch {
                val deleteCollectionError = viewModel.deleteLibrary()
                withContext(Dispatchers.Main) {
                    hideLoading()
                    if (deleteCollectionError == null) {
                        activity?.finish()
                    } else {
                        showSnackBarDefaultError(deleteCollectionError)
                    }
                }
            }
        }.setNeutralButton(R.string.action_cancel) { _, _ ->
        }.show()
    }

}
