/*
 * Shows the user's training plan libraries as a tappable list and returns the chosen one to the
 * caller. Tapping a row writes that library's id into the host activity's intent, sets RESULT_OK
 * and finishes the activity. The end button opens a dialog that creates a new library through the
 * same view model, and any error it returns is shown as a snackbar. The view model is scoped to
 * the activity, so its libraryId and library data are shared with anything else using that
 * activity's provider.
 */
package com.lordeza.pioneer.training_plans.createflow.selectlib

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.extensions.addDividerItemDecorator
import com.lordeza.pioneer.extensions.autoCapitalizeWords
import com.lordeza.pioneer.extensions.dismissKeyboardClearFocusOnDoneTapped
import com.lordeza.pioneer.extensions.getAlertDialogInputLayout
import com.lordeza.pioneer.extensions.getPaddingForDivider
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getStringWithEmbeddedRes
import com.lordeza.pioneer.extensions.showKeyboard
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.items.ActionItem
import com.lordeza.pioneer.training_plans.library.TrainingPlanLibraryFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectLibraryFragment : LordezaRecyclerFragment() {


    companion object {
        const val LIBRARY_ID = "LIBRARY_ID"
    }

    override fun getEndButtonIcon(): Int? =
        R.drawable.ic_baseline_add

    lateinit var viewModel: TrainingPlanLibraryFragmentViewModel
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val requiredActivity = requireActivity()
        // Scoped to the activity rather than the fragment, so the same instance outlives this view
        // and is shared within the activity.
        viewModel = ViewModelProvider(requiredActivity).get(TrainingPlanLibraryFragmentViewModel::class.java)
        setTitle(getStringWithEmbeddedRes(R.string.title_select_item, R.string.title_collection))
        recyclerBinding.recyclerView?.addDividerItemDecorator(R.dimen.margin_normal)
        // Becomes -1 when the key is missing and null when there are no arguments at all.
        viewModel.libraryId = arguments?.getLong(LIBRARY_ID, -1)

        recyclerBinding.emptyTextView.text = getStringWithEmbeddedRes(R.string.title_no_item, R.string.calendar_filter_title_workouts)
        viewModel.observeTrainingPlanLibsWithMemberShip().observe(viewLifecycleOwner, {
            val planLibs = it.planLibsWithTrainingPlans ?: listOf()
            // The empty message appears only when the user has access and the list is empty;
            // without access it stays hidden even with no items.
            recyclerBinding.emptyTextView.visibleIf(it.userHasLibraryAccess && planLibs.isEmpty())
            // Each library becomes one row; a missing title shows as an empty string, and divider
            // padding depends on the row's index.
            adapter.submitList(planLibs.mapIndexed { i, plans ->
                ActionItem(plans.planLibrary?.title ?: "", plans.planLibrary?.id, null, null, true,
                        planLibs.getPaddingForDivider(i)) {
                    // The id goes into the activity's own launch intent, which is then returned as
                    // the result data, so the caller reads it under LIBRARY_ID.
                    activity?.intent?.putExtra(LIBRARY_ID, plans.planLibrary?.id)
                    activity?.setResult(Activity.RESULT_OK, activity?.intent)
                    activity?.finish()

                }
            })

        })
    }


    /**
     * Builds a dialog with a single word-capitalised text field for naming a new library.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        activity?.let { fragmentActivity ->
            var editText = EditText(activity)
            editText.autoCapitalizeWords()
            editText.dismissKeyboardClearFocusOnDoneTapped()
            // Launched before show() is called, so the 500 ms delay lets the dialog appear before
            // the keyboard is requested on the main thread.
            launch {
                delay(500)
                withContext(Dispatchers.Main) {
                    editText.showKeyboard()
                }
            }
            AlertDialog.Builder(fragmentActivity)
                .setTitle(getStringWithEmbeddedRes(R.string.title_add_item, R.string.title_collection))
                .setView(editText.getAlertDialogInputLayout(requireContext()))
                    .setPositiveButton(getStringFromRes(R.string.action_save)) { dialog, _ ->
                        launch {
                            // A non-null return is treated as an error and shown on the main
                            // thread; a null return shows nothing.
                            viewModel.createLibrary(editText.text.toString())?.let { error ->
                                withContext(Dispatchers.Main) {
                                    showSnackBarDefaultError(error)
                                }
                            }
                        }
                    }
                .setNeutralButton(R.string.action_cancel) { _, _ -> }
                .show()
        }
    }
}
