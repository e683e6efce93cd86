/*
 * Shows a training plan read-only by reusing PlanBuilderFragment with edit mode off, and turns the
 * toolbar's save button into a menu of plan actions. Menu choices feed two activity-result
 * launchers registered in onCreate: one refetches the plan's weeks and refreshes the adapter after
 * an edit, the other moves the plan to a chosen library. Deleting goes through a confirmation
 * dialog and closes the host activity once it succeeds. Background work runs in launch blocks, and
 * each UI change is switched back to the main dispatcher.
 */
package com.lordeza.pioneer.training_plans.planvisualizer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.training_plans.createflow.selectlib.SelectLibraryActivity
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderActivity
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderFragment
import com.lordeza.pioneer.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanVisualizerFragment : PlanBuilderFragment() {

    override fun isEditMode(): Boolean = false

    //reloads the displayed plan after it has been edited elsewhere
    lateinit var registerForNeedUpdate: ActivityResultLauncher<Intent>

    //moves the plan to the library picked in SelectLibraryActivity
    private lateinit var registerMoveToResult: ActivityResultLauncher<Intent>

    /**
     * Both launchers are registered here because registerForActivityResult has to be called during
     * creation, and registering later in the lifecycle throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerForNeedUpdate = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only an OK result triggers a reload, so an edit screen closed without saving leaves
            // the shown plan as it was.
            if (it.resultCode == Activity.RESULT_OK) {
                launch {
                    viewModel.fillTrainingPlanWeeks(viewModel.trainingPlan.id, true)
                    withContext(Dispatchers.Main){
                        // The weeks are refetched off the main thread, and the adapter refresh is
                        // switched to Main because it touches views.
                        updateAdapter()
                    }
                }
            }
        }
        registerMoveToResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // A result without a LIBRARY_ID extra is ignored, so no loading indicator is shown
                // for it.
                it.data?.getStringExtra("LIBRARY_ID")?.let { libraryId ->
                    showLoading()
                    launch {
                        // A non-null result is an error to show in a snackbar. Loading is hidden
                        // in both cases.
                        val fuelError = viewModel.moveTrainingPlanToLibrary(libraryId)
                        withContext(Dispatchers.Main) {
                            fuelError?.let {
                                showSnackBarDefaultError(it)
                            }
                            hideLoading()
                        }
                    }
                }
            }
        }
    }

    override fun setupToolbar() {
        //cover up the default save button and replace with our dropdown menu
        fragmentPlanBuilderBinding.saveTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_more_vert_24, 0)
        // Clearing the text leaves only the overflow icon set at the end of the view.
        fragmentPlanBuilderBinding.saveTextView.text = ""
        fragmentPlanBuilderBinding.saveTextView.setOnClickListener {
            val bottomSheet = DefaultBottomSheetFragment()
            // All options are kept only when the plan is loaded and not public. Otherwise EDIT,
            // MOVE_TO and DELETE are dropped. A public plan, or one that hasn't loaded yet,
            // therefore shows only the remaining options.
            val options = PlanVisualizerOption.values().filter {
                //public plans can't be edited, moved or deleted
                (viewModel.trainingPlanIsInitialized() && !viewModel.trainingPlan.isPublic) ||
                        (it != PlanVisualizerOption.EDIT &&
                                it != PlanVisualizerOption.MOVE_TO &&
                                it != PlanVisualizerOption.DELETE)
            }.map {
                LordezaBottomSheetOptionsAdapterItem(
                    it.getDisplayName(nonNullContext),
                    itemObject = it,
                    textColorRes = it.colorRes
                )
            }
            bottomSheet.items = options
            bottomSheet.setOnOptionClickListener {
                // An item whose object isn't a PlanVisualizerOption does nothing when tapped.
                when (it.itemObject as? PlanVisualizerOption) {
                    null -> doNothing()
                    PlanVisualizerOption.START -> schedulePlanTapped(true)
                    PlanVisualizerOption.EDIT -> {
                        // The edit screen is started through registerForNeedUpdate, so returning
                        // from it with RESULT_OK reloads this view.
                        PlanBuilderActivity.gotoPlanActivity(
                            requireActivity(),
                            viewModel.trainingPlan.id,
                            registerForNeedUpdate
                        )
                    }
                    PlanVisualizerOption.DELETE -> onDeletePlanTapped()
                    PlanVisualizerOption.MOVE_TO -> {
                        val intent = Intent(activity, SelectLibraryActivity::class.java).apply {
                            putExtra("LIBRARY_ID", viewModel.trainingPlan.id)
                        }
                        registerMoveToResult.launch(intent)
                    }
                    PlanVisualizerOption.COPY_ID -> {
                        // The id is copied only once the plan is loaded. Before that, the tap has
                        // no effect.
                        if (viewModel.trainingPlanIsInitialized()) Util.copyToClipboard(viewModel.trainingPlan.id.toString())
                    }
                }
            }
            bottomSheet.show(parentFragmentManager, "visualizerOptions")
        }
    }

    /**
     * The delete action sits on the dialog's negative button and cancel on the neutral one. On
     * failure the error is shown and the screen stays open. On success the host activity is
     * finished.
     */
    private fun onDeletePlanTapped() {
        val builder = AlertDialog.Builder(nonNullContext)
        builder
            .setTitle(getStringFromRes(R.string.title_delete_item, getStringFromRes(R.string.title_training_plan)))
            .setMessage(R.string.alert_message_delete_training_plan)
            .setNegativeButton(R.string.action_delete) { _, _ ->
                showLoading()
                launch {
                    val deleteTrainingPlanError = viewModel.deleteTrainingPlan()
                    if (deleteTrainingPlanError != null) {
                        withContext(Dispatchers.Main){
                            showSnackBarDefaultError(deleteTrainingPlanError)
                            hideLoading()
                        }
                    } else {
                        withContext(Dispatchers.Main){
                            hideLoading()
                            // If the fragment has already detached by the time deletion returns,
                            // activity is null and finish is skipped.
                            activity?.finish()
                        }
                    }
                }
            }
            .setNeutralButton(R.string.action_cancel) { _, _ ->

            }.show()
    }
}
