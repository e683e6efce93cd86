/*
 * Shows the custom workout collections as a tappable list and returns the chosen collection's id
 * to the calling activity. The end button opens a dialog for naming and saving a new collection.
 * The view model is fetched with the activity as its scope and is given the workout id from the
 * fragment arguments. Each list emission rebuilds every item.
 */
package com.lordeza.pioneer.workout_lib.select_collection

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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectCollectionFragment : LordezaRecyclerFragment() {

    /**
     * Assigned in onViewCreated and read by the end-button action and the list observer.
     */
    lateinit var viewModel: SelectCollectionViewModel

    companion object {

        const val KEY_COLLECTION_ID = "KEY_COLLECTION_ID"
        const val WORKOUT_ID = "WORKOUT_ID"
    }

    /**
     * Each tap builds a new EditText, and the save button passes its text to createCollection.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        activity?.let {
            val input = EditText(it)

            input.autoCapitalizeWords()
            input.dismissKeyboardClearFocusOnDoneTapped()

            // The launch starts before show() below, so the 500 ms wait lets the dialog appear
            // before the keyboard is requested on the main thread.
            launch {
                delay(500)
                withContext(Dispatchers.Main) {
                    input.showKeyboard()
                }
            }

            AlertDialog.Builder(it)
                .setTitle(getStringWithEmbeddedRes(R.string.title_add_item, R.string.title_collection))
                .setView(input.getAlertDialogInputLayout(requireContext()))
                .setPositiveButton(getStringFromRes(R.string.action_save)) { _, _ ->
                    launch {
                        // A non-null return is treated as an error and shown as a snackbar on the
                        // main thread, while a null return shows nothing.
                        viewModel.createCollection(input.text.toString())?.let { error ->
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

    override fun getEndButtonIcon(): Int? =
        R.drawable.ic_baseline_add

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(SelectCollectionViewModel::class.java)

        setTitle(getStringWithEmbeddedRes(R.string.title_select_item, R.string.title_collection))

        recyclerBinding.recyclerView?.addDividerItemDecorator(R.dimen.margin_normal)

        // A missing WORKOUT_ID reads as -1, and null is stored only when the fragment has no
        // arguments.
        viewModel.workoutId = arguments?.getLong(WORKOUT_ID, -1L)
        recyclerBinding.emptyTextView.text = getStringWithEmbeddedRes(R.string.title_no_item, R.string.calendar_filter_title_workouts)

        // On every emission the empty text is shown only for a null or empty list, and the whole
        // adapter list is replaced.
        viewModel.observeCustomWorkoutCollections().observe(viewLifecycleOwner, { list ->
            // Display empty view if needed
            recyclerBinding.emptyTextView.visibleIf(list.isNullOrEmpty())

            adapter.submitList(
                list.mapIndexed { index, collection ->
                    ActionItem(
                        text = collection.title,
                        id = collection.id,
                        hasBottomDivider = true,
                        bottomDividerPadding = list.getPaddingForDivider(index)
                    ) {
                        // The id goes into the activity's own launching intent, so the returned
                        // result also still carries any WORKOUT_ID extra it was started with.
                        activity?.intent?.putExtra(KEY_COLLECTION_ID, collection.id)
                        activity?.setResult(Activity.RESULT_OK, activity?.intent)
                        activity?.finish()
                    }
                }
            )
        }
        )
    }
}
