/*
 * Hosts the screen for editing summary items. It creates the shared view model, and on back press
 * compares the initial and new sort orders and week start, writes the new values to GlobalVar only
 * when something changed, and returns that flag in the result intent under NEEDS_UPDATE.
 */
package com.lordeza.pioneer.summary.edit

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.summary.SummaryRecyclerItem
import com.lordeza.pioneer.util.GlobalVar

class EditSummaryItemsActivity : LordezaActivity() {

    companion object {
        const val NEEDS_UPDATE = "NEEDS_UPDATE"
    }

    lateinit var viewModel: EditSummaryItemsViewModel

    override fun createInitialFragment(): Fragment = EditSummaryItemsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(EditSummaryItemsViewModel::class.java)
        title = getString(R.string.title_edit_summary_view)
    }

    override fun onBackPressed() {
        // The result is set before super.onBackPressed so it is in place before the activity
        // finishes.
        setResult(RESULT_OK, Intent().putExtra(NEEDS_UPDATE, saveChangesIfNeeded()))
        super.onBackPressed()
    }

    private fun saveChangesIfNeeded(): Boolean {
        val hasInitialChanges = viewModel.initialSortOrder.toList().filter { it.second != SummaryRecyclerItem.NOT_INCLUDED } // Only those active
        val hasChangesCount = viewModel.newSortOrder.toList().filter { it.second != SummaryRecyclerItem.NOT_INCLUDED }.size
        // Example: initial {A=0, B=1} and new {B=0, A=1} have equal active counts, but A's index
        // differs, so orderChanged is true.
        val orderChanged = hasInitialChanges.size != hasChangesCount
                || hasInitialChanges.any { viewModel.newSortOrder[it.first] != it.second }
        val weekStartChanged = viewModel.initialSelectedSummaryWeekStartEndDay != viewModel.newSelectedSummaryWeekStartEndDay
        val needsUpdate = orderChanged || weekStartChanged

        if (needsUpdate) {
            // Store the new sort order on global var
            SummaryRecyclerItem.entries.forEach {
                // Items missing from newSortOrder are stored as NOT_INCLUDED, so every entry gets
                // an explicit value.
                val sortIndex = viewModel.newSortOrder[it] ?: SummaryRecyclerItem.NOT_INCLUDED
                GlobalVar.setSummaryItemSortOrder(it, sortIndex)
            }
            // Store the new week start selected
            GlobalVar.setSummaryTabSummaryWeekStartDay(viewModel.newSelectedSummaryWeekStartEndDay)
        }

        return needsUpdate
    }

}
