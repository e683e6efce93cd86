/*
 * Shows a debug settings screen as a list of rows and runs the action tied to each tapped row:
 * refetching the whole run history, deleting cached maps, runs or shoes, resetting critical power,
 * opening the files screen or sharing logs. onCreate inflates the binding and gets the view model,
 * then builds the rows and attaches an adapter whose click lambda dispatches on the row ID.
 * Network work runs in coroutines started with the activity's own launch. Results switch back to
 * Dispatchers.Main for dialogs, and showLoading and hideLoading bracket each network operation.
 */
package com.lordeza.pioneer.settings

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.ble.SimpleBleLogger
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.startActivityWithOptions
import com.lordeza.pioneer.model.AccessType
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.AlertDialogUtil
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.FileUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.databinding.ActivityDebugOptionsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

class DebugOptionsActivity : BaseActivity() {

    /**
     * Assigned in onCreate before the adapter exists, so a row click can never reach
     * downloadFullRunHistory while this is still uninitialised.
     */
    private lateinit var lordezaViewModel: LordezaViewModel

    private lateinit var activityDebugOptionsBinding: ActivityDebugOptionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated before setContentView and before the toolbar is read from
        // it.
        activityDebugOptionsBinding = ActivityDebugOptionsBinding.inflate(layoutInflater)
        setContentView(activityDebugOptionsBinding.root)

        setSupportActionBar(activityDebugOptionsBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar's up arrow goes through onBackPressed, so it ends in the same finish() call
        // as the system back action.
        activityDebugOptionsBinding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Set up ViewModel's
        lordezaViewModel = ViewModelProvider(this).get(LordezaViewModel::class.java)

        // Called last so that the view model and binding are both set before any row can be
        // tapped.
        setUpOptionsRecyclerView()
    }

    /**
     * finish() is called explicitly after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Builds the row list once, then attaches a new adapter holding that list and the click
     * handler.
     */
    private fun setUpOptionsRecyclerView() {
        val settingsRows = getSettingsRows()

        // Handle click
        val onRowClick = { rowID: SettingsRowAdapter.SettingsRowID,
                 profile: Int?,
                 adapter: SettingsRowAdapter,
                 row: SettingsRowAdapter.SettingsRow ->

            when (rowID) {
                // Dispatch depends on rowID alone. The other lambda parameters are ignored, and
                // IDs not listed here, such as spacer rows, fall to the else branch and do
                // nothing.
                SettingsRowAdapter.SettingsRowID.DownloadFullRunHistory -> {
                    downloadFullRunHistoryIfPossible()
                }
                SettingsRowAdapter.SettingsRowID.DeleteCachedMaps -> {
                    deleteCachedMaps()
                }
                SettingsRowAdapter.SettingsRowID.DeleteCachedRuns -> {
                    deleteCachedRuns()
                }
                SettingsRowAdapter.SettingsRowID.DeleteCachedShoes -> {
                    deleteCachedShoes()
                }
                SettingsRowAdapter.SettingsRowID.ResetCriticalPower -> {
                    promptToResetCP()
                }
                SettingsRowAdapter.SettingsRowID.Files -> {
                    // Opens the files screen through the shared startActivityWithOptions
                    // extension.
                    val filesIntent = Intent(this, FilesActivity::class.java)
                    startActivityWithOptions(filesIntent)
                }
                SettingsRowAdapter.SettingsRowID.ShareLogs -> {
                    SimpleBleLogger.shareLogs(this)
                }
                else -> doNothing()
            }.exhaustive()
        }

        // Called from onCreate on the main thread, where runOnUiThread runs the block at once.
        // submitList runs inside apply, so the list is set before the adapter is attached.
        runOnUiThread {
            // Attach the adapter holding the rows
            activityDebugOptionsBinding.optionsRecyclerView.adapter = SettingsRowAdapter(onRowClick).apply { submitList(settingsRows) }
        }
    }

    /**
     * Rows are appended in display order: a spacer and the download row, a spacer and the three
     * delete rows, then a spacer, the files row and a spacer. Without STRYDER access that makes 9
     * rows; with it, the share-logs row and a trailing spacer make 11.
     */
    private fun getSettingsRows(): List<SettingsRowAdapter.SettingsRow> {
        val settingsRowList = mutableListOf<SettingsRowAdapter.SettingsRow>()

        // Download full history
        settingsRowList.addAll(listOf(
                SettingsRowAdapter.getEmptySpacer(true),
                SettingsRowAdapter.SettingsRow(
                        SettingsRowAdapter.SettingsRowID.DownloadFullRunHistory,
                        SettingsRowAdapter.SettingsRowType.Normal,
                        true, false, SettingsRowAdapter.SettingsRowColor.Default, SettingsRowAdapter.SettingsRowTitleColor.Blue,
                        getString(R.string.settings_debug_options_title_download_runs)
                )
        ))

        // Clear cached maps / runs / shoes
        settingsRowList.addAll(listOf(
                SettingsRowAdapter.getEmptySpacer(true),
                SettingsRowAdapter.SettingsRow(
                        SettingsRowAdapter.SettingsRowID.DeleteCachedMaps,
                        SettingsRowAdapter.SettingsRowType.Normal,
                        true, true, SettingsRowAdapter.SettingsRowColor.Default, SettingsRowAdapter.SettingsRowTitleColor.Blue,
                        getString(R.string.settings_debug_delete_cached_maps)
                ),
                SettingsRowAdapter.SettingsRow(
                        SettingsRowAdapter.SettingsRowID.DeleteCachedRuns,
                        SettingsRowAdapter.SettingsRowType.Normal,
                        true, true, SettingsRowAdapter.SettingsRowColor.Default, SettingsRowAdapter.SettingsRowTitleColor.Blue,
                        getString(R.string.settings_debug_delete_cached_runs)
                ),
                SettingsRowAdapter.SettingsRow(
                        SettingsRowAdapter.SettingsRowID.DeleteCachedShoes,
                        SettingsRowAdapter.SettingsRowType.Normal,
                        true, false, SettingsRowAdapter.SettingsRowColor.Default, SettingsRowAdapter.SettingsRowTitleColor.Blue,
                        getString(R.string.settings_debug_delete_cached_shoes)
                )
        ))

        // Files / Share Logs

        settingsRowList.addAll(listOf(
                SettingsRowAdapter.getEmptySpacer(true),
                SettingsRowAdapter.SettingsRow(
                            SettingsRowAdapter.SettingsRowID.Files,
                            SettingsRowAdapter.SettingsRowType.Normal,
                            true, false, SettingsRowAdapter.SettingsRowColor.Default, SettingsRowAdapter.SettingsRowTitleColor.White,
                            getString(R.string.title_activity_files),
                            null, null, null, null,
                            R.drawable.ic_more_info_arrow
                ),
                SettingsRowAdapter.getEmptySpacer(Util.userHasAccessType(AccessType.STRYDER))
        ))

        // This repeats the access check used for the spacer above, so both calls must return the
        // same answer for the spacer and the share-logs row to stay consistent.
        if (Util.userHasAccessType(AccessType.STRYDER)) {
            settingsRowList.addAll(listOf(
                    SettingsRowAdapter.SettingsRow(
                            SettingsRowAdapter.SettingsRowID.ShareLogs,
                            SettingsRowAdapter.SettingsRowType.Normal,
                            true, false, SettingsRowAdapter.SettingsRowColor.Default, SettingsRowAdapter.SettingsRowTitleColor.Blue,
                            getString(R.string.title_share_logs)
                    ),
                    SettingsRowAdapter.getEmptySpacer()
            ))
        }

        return settingsRowList
    }

    /**
     * While FuelUtil.downloadInProgress is set, nothing is queued. Retry calls this method again,
     * so the flag is checked anew on each press, and Dismiss just closes the dialog.
     */
    private fun downloadFullRunHistoryIfPossible() {
        if (FuelUtil.downloadInProgress) {
            runOnUiThread {
                AlertDialog.Builder(this)
                        .setTitle(getString(R.string.alert_title_full_download_failure))
                        .setMessage(getString(R.string.alert_message_full_download_failure))
                        .setPositiveButton(R.string.action_retry) { _, _ ->
                            downloadFullRunHistoryIfPossible()
                        }
                        .setNeutralButton(R.string.action_dismiss) { _, _ -> }
                        .show()
            }
        } else {
            downloadFullRunHistory()
        }
    }
    /**
     * Local run data and the last-updated preference are cleared before the download starts, and
     * nothing in this method restores them if the download fails.
     */
    private fun downloadFullRunHistory() {
        lordezaViewModel.deleteAll()
        Util.clearLastUpdatedPref()
        showLoading()

        launch {
            // DOWNLOAD RUNS
            val error = CalendarDownloader().downloadOrUpdateRuns()
            // A non-null result is a pair of error type and code. For example, if the title string
            // is "Error" and the code is 500, the dialog text reads "Error: 500".
            error?.let { (errorType, code) ->
                withContext(Dispatchers.Main) {
                    AlertDialogUtil.showError(
                        errorType,
                        this@DebugOptionsActivity,
                        "${getString(R.string.title_error)}: $code"
                    )
                }
            }
            // Runs after any error dialog, so the loading indicator is hidden on both success and
            // failure.
            withContext(Dispatchers.Main) {
                hideLoading()
            }
        }
    }

    /**
     * The deletion runs synchronously on the calling thread, here the click thread. The
     * confirmation dialog is shown whatever FileUtil did, because no outcome is checked.
     */
    private fun deleteCachedMaps() {
        FileUtil.deleteCachedMaps()
        runOnUiThread {
            AlertDialog.Builder(this)
                    .setTitle(getString(R.string.alert_title_clear_cached_maps_complete))
                    .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                    .show()
        }
    }

    /**
     * Same pattern as deleteCachedMaps: a synchronous delete followed by an unconditional
     * confirmation dialog.
     */
    private fun deleteCachedRuns() {
        FileUtil.deleteCachedRuns()
        runOnUiThread {
            AlertDialog.Builder(this)
                    .setTitle(getString(R.string.settings_debug_options_alert_delete_cached_runs_success_title))
                    .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                    .show()
        }
    }

    /**
     * Same pattern again, for cached shoes.
     */
    private fun deleteCachedShoes() {
        FileUtil.deleteCachedShoes()
        runOnUiThread {
            AlertDialog.Builder(this)
                    .setTitle(getString(R.string.alert_title_clear_cached_shoes_complete))
                    .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                    .show()
        }
    }

    /**
     * The reset is bound to the negative button and Cancel to the neutral one. Nothing reaches the
     * server until the user confirms.
     */
    private fun promptToResetCP() {
        runOnUiThread {
            AlertDialog.Builder(this)
                .setTitle(R.string.alert_title_reset_cp)
                .setMessage(R.string.alert_message_reset_cp)
                .setNegativeButton(R.string.action_reset) { _, _ ->
                    showLoading()
                    // User confirmed, so reset critical power on the server
                    launch {
                        // The second component of the result is its error part, so null means the
                        // server accepted the reset.
                        val result = FuelUtil.resetCriticalPower(true)
                        withContext(Dispatchers.Main) {
                            if (result.component2() == null) {
                                // Remove the stored training baseline
                                App.prefs.edit().remove("user_training_baseline").apply()
                                // Both callbacks do the same thing, so the completion dialog
                                // appears whether or not the refetch of user info succeeds. Either
                                // way, the stored training baseline has already been removed.
                                Util.fetchUserInfoAndSetPrefs({
                                    hideLoading()
                                    showYourCpHasBeenResetDialog()
                                }, {
                                    hideLoading()
                                    showYourCpHasBeenResetDialog()
                                })
                            } else {
                                hideLoading()
                                // On failure the loading indicator is hidden first, then the
                                // result's error is passed to the default error snackbar.
                                this@DebugOptionsActivity.showSnackBarDefaultError(result.component2())
                            }
                        }
                    }
                }
                .setNeutralButton(R.string.action_cancel) { _, _ -> }
                .show()
            }
    }

    /**
     * Builds the dialog directly without runOnUiThread, so callers must already be on the main
     * thread.
     */
    private fun showYourCpHasBeenResetDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.alert_title_reset_cp_complete))
            .setPositiveButton(R.string.action_dismiss) { _, _ -> }
            .show()
    }
}
