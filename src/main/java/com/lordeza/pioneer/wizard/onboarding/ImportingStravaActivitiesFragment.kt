/*
 * Runs a Strava activity import as soon as this wizard step's view is created, showing only the
 * Strava image, a title and a loading state, with no description or buttons. onViewCreated moves
 * the guideline and then starts the import. The import runs on the IO dispatcher, and its outcome
 * is handled back on the main thread: success emits OK, and failure opens a dialog where Skip also
 * emits OK and Retry starts the whole process again.
 */
package com.lordeza.pioneer.wizard.onboarding

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.extensions.getErrorMessage
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImportingStravaActivitiesFragment : ImageTitleDescriptionButtonsFragment() {

    override val backResult = Result.BACK

    override var imageResId = R.drawable.ic_strava_big
    override var titleStr = getStringFromRes(R.string.importing_activities)
    override var descriptionStr = ""
    /**
     * No buttons and an empty description, so the user cannot leave this screen by a button until
     * the import finishes or the error dialog is answered.
     */
    override var buttonDefs = listOf<ButtonDef>()

    enum class Result {
        OK,
        BACK
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Move the guideline up to 40% of the height
        val params = viewContentTitleDescriptionButtonsBinding.guideline.layoutParams as ConstraintLayout.LayoutParams
        params.guidePercent = 0.4f
        viewContentTitleDescriptionButtonsBinding.guideline.layoutParams = params
        // The import starts on every view creation, so a recreated view launches another import.
        startImportActivitiesProcess()
    }

    private fun startImportActivitiesProcess() {
        showLoading(getStringFromRes(R.string.importing_activities))
        launch(Dispatchers.IO) {
            // The second element of the returned pair is the error, and null there counts as
            // success.
            val importError = FuelUtil.importActivities(ConnectedAccount.Strava)
            // Hiding the loader, emitting events and building the dialog all touch the UI, so they
            // switch back to the main thread.
            withContext(Dispatchers.Main) {
                hideLoading()
                if (importError.second == null) {
                    generateEvent(Result.OK)
                } else {
                    // Retry calls startImportActivitiesProcess again, which shows the loader and
                    // launches a new coroutine, with no limit on the number of retries.
                    AlertDialog.Builder(requireActivity())
                        .setTitle(getStringFromRes(R.string.title_error) + " " + getStringFromRes(R.string.importing_activities))
                        .setMessage(importError.second.getErrorMessage())
                        .setNegativeButton(R.string.action_skip) { _, _ ->
                            generateEvent(Result.OK)
                        }
                        .setPositiveButton(R.string.action_retry) { _, _ ->
                            startImportActivitiesProcess()
                        }
                        .show()
                }
            }
        }
    }

}
