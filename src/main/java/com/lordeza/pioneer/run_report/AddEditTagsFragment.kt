/*
 * Shows every known tag as a checkbox list and lets the user toggle tags on the current run
 * summary or add a new tag through a dialog. Both view models come from the activity, so the tag
 * list and run summary are shared with other fragments of that activity. Tags are fetched from the
 * database view model only when the shared list is empty. Each emission of the run summary then
 * rebuilds the list. Toggles and added tags write a copied summary back into that flow, which
 * triggers the rebuild, and post a fresh UUID to request a scroll to the bottom.
 */
package com.lordeza.pioneer.run_report

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.extensions.getAlertDialogInputLayout
import com.lordeza.pioneer.items.CheckboxItem
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

class AddEditTagsFragment : LordezaRecyclerFragment() {
    private lateinit var lordezaViewModel: LordezaViewModel
    private lateinit var runReportViewModel: RunReportViewModel
    /**
     * Kept so the keyboard Done action can close the dialog that builder.show() returned.
     */
    private var newTagDialog: androidx.appcompat.app.AlertDialog? = null
    override var staticTitleRes: Int = R.string.title_graph_metrics
    /**
     * The keyboard Done action and the positive button both add the typed text. Cancel only closes
     * the dialog.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.run_report_add_tag))
        val input = EditText(context)
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The text goes in unchanged, so blank names or names that already exist are added
                // as well.
                addNewTag(input.text.toString())
                newTagDialog?.dismiss()
                return@setOnEditorActionListener true
            }
            // Other editor actions return false, so the EditText handles them as usual.
            return@setOnEditorActionListener false
        }

        builder.setView(input.getAlertDialogInputLayout(requireContext()))
        builder.setPositiveButton(getString(R.string.action_add)) { _, _ ->
            addNewTag(input.text.toString())
        }
        builder.setNeutralButton(getString(R.string.action_cancel)) { _, _ ->
        }

        newTagDialog = builder.show()
        newTagDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }
    override fun getEndTextButtonString(): String? =
        getString(R.string.run_report_add_tag)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no item animator, resubmitting the whole list after a toggle shows no change
        // animations.
        recyclerBinding.recyclerView.itemAnimator = null
        lordezaViewModel = ViewModelProvider(requireActivity()).get(LordezaViewModel::class.java)
        runReportViewModel = ViewModelProvider(requireActivity()).get(RunReportViewModel::class.java)
        showLoading(getString(R.string.loading_content))
        launch {
            // Tags already loaded by another fragment of this activity are reused instead of being
            // fetched again.
            if (runReportViewModel.tagsStateFlow.value.isEmpty()) {
                runReportViewModel.tagsStateFlow.value = lordezaViewModel.fetchAllTags()
            }
            // The current summary value is emitted at once and triggers the first rebuild.
            // collectLatest drops an unfinished rebuild when a newer summary arrives.
            runReportViewModel
                .runSummaryStateFlow
                .collectLatest {
                    // The loading view and the adapter are only touched on the main thread.
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        updateAdapterData()
                    }
                }
        }
    }

    /**
     * Builds one checkbox per known tag, checked when the summary's tags contain it. With no
     * summary, every box is unchecked.
     */
    private fun updateAdapterData() {
        val tags = runReportViewModel.tagsStateFlow.value
        val selectedTags = runReportViewModel.runSummaryStateFlow.value?.tags ?: emptyList()
        val list = tags.mapIndexed { index, tag ->
            CheckboxItem(
                isChecked = (selectedTags.contains(tag)),
                text = tag,
                textSizeInSp = Util.pxToSp(App.instance.resources.getDimensionPixelSize(R.dimen.text_headline)),
                onBooleanableCheckChanged = {
                    val currentTags = runReportViewModel.runSummaryStateFlow.value?.tags
                    runReportViewModel.runSummaryStateFlow
                        .value = runReportViewModel.runSummaryStateFlow.value?.copy(tags = if (currentTags != null && currentTags.contains(tag)) {
                        // A tag present in the summary is removed, otherwise it is appended. If
                        // the summary is null, copy is skipped and the flow stays null.
                        currentTags.minus(tag)
                    } else {
                        (currentTags ?: emptyList()).plus(tag)
                    })
                    // force scroll to the bottom when at least one checkbox changes
                    runReportViewModel.forceScrollToBottom.value = UUID.randomUUID()
                }
            )
        }
        // A new mutable copy is handed to the adapter on every rebuild.
        adapter.submitList(list.toMutableList())
    }

    /**
     * Appends the tag to the known list and marks it selected. A summary with null tags gets a
     * one-item list, and a null summary stays null.
     */
    private fun addNewTag(newTag: String) {
        runReportViewModel.tagsStateFlow.value = runReportViewModel.tagsStateFlow.value.plus(newTag)
        runReportViewModel.runSummaryStateFlow
            .value = runReportViewModel.runSummaryStateFlow.value?.copy(tags =
                                                                      runReportViewModel
                                                                          .runSummaryStateFlow
                                                                          .value
                                                                          ?.tags
                                                                          ?.plus(
                                                                              newTag
                                                                          ) ?:
                                                                      arrayListOf(
                                                                          newTag
                                                                      ))
        // force scroll to the bottom when a new tag is added
        runReportViewModel.forceScrollToBottom.value = UUID.randomUUID()
    }
}
