/*
 * Shows the sync permissions of one connected account as a list of switch rows and lets the user
 * toggle them, start a manual workout sync or ask to disconnect. onCreate decodes the account from
 * the intent extra and fetches its permissions. Only when that fetch succeeds does it store them
 * in the shared permissions field and call updateRecyclerView. updateRecyclerView rebuilds every
 * row and a new adapter each time it runs. The switch listener edits the shared permissions
 * object, sends it to the server, restores a copy if the request fails, and then rebuilds the list
 * again.
 */
package com.lordeza.pioneer.settings

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivityConnectedAccountDetailBinding
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.model.ConnectedAccountPermission
import com.lordeza.pioneer.model.ConnectedAccountPermissions
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRow
import com.lordeza.pioneer.util.AlertDialogUtil
import com.lordeza.pioneer.util.FuelUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

class ConnectedAccountDetailActivity : BaseActivity() {

    companion object {
        /**
         * Key of the intent extra that must hold a ConnectedAccount serialized as JSON, which
         * onCreate parses with the app's Gson.
         */
        const val intentString: String = "PARAMS"
        const val REQUEST_CODE_VIEW_ACCOUNT: Int = 1
        /**
         * Result codes are sent back through setResult; REQUEST_CODE_VIEW_ACCOUNT also equals 1,
         * but request codes and result codes are separate values.
         */
        const val RESULT_CODE_ACCOUNT_DELETED: Int = 1
        const val RESULT_CODE_ACCOUNT_NOT_CONNECTED: Int = 2
    }

    private lateinit var activityConnectedAccountDetailBinding: ActivityConnectedAccountDetailBinding
    private lateinit var account: ConnectedAccount
    /**
     * Stays null until the permission fetch succeeds; the rows read it with !!, so
     * updateRecyclerView must not run before it is set.
     */
    private var permissions: ConnectedAccountPermissions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initialize the layout
        activityConnectedAccountDetailBinding = ActivityConnectedAccountDetailBinding.inflate(layoutInflater)
        setContentView(activityConnectedAccountDetailBinding.root)
        setSupportActionBar(activityConnectedAccountDetailBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activityConnectedAccountDetailBinding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // get the account
        account = App.instance.gson.fromJson(intent.getStringExtra(intentString), ConnectedAccount::class.java)
        title = account.text

        // load the permission list of the account
        FuelUtil.getPermissionsForAccount(account) { _, _, result ->
            when(result) {
                // if the account is still connected, finish intialization
                is Result.Success -> {
                    // A success response whose array is empty, or whose first element is not a
                    // JSON object, makes getJSONObject throw JSONException, which the catch below
                    // treats as a disconnected account.
                    try {
                        // get the first item of the array
                        // then convert that item to a permissions object
                        val data = result.value.array().getJSONObject(0)
                        permissions = App.instance.gson.fromJson(data.toString(), ConnectedAccountPermissions::class.java)
                        logd("get permissions success, permissions: $permissions")
                        // The list is made visible only here, so after a failed fetch no rows are
                        // shown.
                        activityConnectedAccountDetailBinding.connectedAccountDetailRecyclerView.visibility = View.VISIBLE

                        // now that the permissions are loaded, update the recycler view
                        updateRecyclerView()
                    }

                    // the first item of the array is not valid
                    // this means that the account is no longer connected. So finish this activity.
                    catch (e: JSONException) {
                        logd("get permissions success, account no longer connected")
                        finishWithAnimation(RESULT_CODE_ACCOUNT_NOT_CONNECTED)
                    }
                }

                // if we get an error from the server, don't continue
                is Result.Failure -> {
                    // A failure is only logged; the activity stays open without rows and without
                    // setting a result.
                    logd("get permissions fail, error: ${result.error}")
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Passing null sets no result, so the caller gets whatever result was set earlier, or the
        // default cancelled result.
        finishWithAnimation(null)
    }

    /**
     * Sets the result only when a code is given, then finishes.
     */
    private fun finishWithAnimation(resultCode: Int? = null) {
        resultCode?.let { setResult(it) }
        finish()
    }

    private fun updateRecyclerView() {
        // Network callbacks call this method; runOnUiThread runs the block at once if already on
        // the UI thread and otherwise posts it.
        runOnUiThread {
            val settingsRows = ArrayList<SettingsRowAdapter.SettingsRow>()

            settingsRows.add(SettingsRowAdapter.getEmptySpacer(true))


            // add platform-specific permission options
            var platformSupportsWorkoutExport = false
            // For COROS, WorkoutPush is appended, so it becomes the last row and the list has one
            // more entry than allowedPermissions.
            val allowedPermissions = account.allowedPermissions.let { permissionsList ->
                // Forced workout export for Coros.
                if (account == ConnectedAccount.COROS) permissionsList + ConnectedAccountPermission.WorkoutPush
                else permissionsList
            }
            // The fourth SettingsRow argument is true for every row except the last one, found by
            // comparing index with lastIndex.
            allowedPermissions.forEachIndexed { index, permission ->
                // get state of the switch & if workouts are enabled or not
                val enabled = when(permission) {
                    // Activity push and fetch both read the single activity flag, so their
                    // switches always show the same state.
                    ConnectedAccountPermission.ActivityPush -> {
                        permissions!!.activity
                    }
                    ConnectedAccountPermission.ActivityFetch -> {
                        permissions!!.activity
                    }
                    ConnectedAccountPermission.WorkoutFetch -> {
                        // Set only when WorkoutFetch is listed and its flag is on, so the manual
                        // sync rows below depend on that switch.
                        platformSupportsWorkoutExport = permissions!!.workout
                        permissions!!.workout
                    }
                    ConnectedAccountPermission.WorkoutPush -> {
                        permissions!!.workoutExport
                    }
                }

                // add the row
                settingsRows.add(SettingsRow(permission.rowID, SettingsRowAdapter.SettingsRowType.Normal, true, index != allowedPermissions.lastIndex, SettingsRowAdapter.SettingsRowColor.Default, SettingsRowAdapter.SettingsRowTitleColor.White, getString(permission.stringID), showSwitch = true, switchEnabled = enabled))
            }

            settingsRows.add(SettingsRowAdapter.getEmptySpacer(true))

            // For example, with the workout flag off, the list goes straight from the spacer to
            // the disconnect row.
            if (platformSupportsWorkoutExport) {
                // add the fetch workouts button and description
                settingsRows += arrayOf(
                        SettingsRow(SettingsRowAdapter.SettingsRowID.ManuallySyncWorkouts, SettingsRowAdapter.SettingsRowType.Normal, true, false, SettingsRowAdapter.SettingsRowColor.Default, SettingsRowAdapter.SettingsRowTitleColor.Blue, getString(R.string.action_manually_sync_workouts)),
                        SettingsRow(SettingsRowAdapter.SettingsRowID.Description, SettingsRowAdapter.SettingsRowType.Description, true, false, SettingsRowAdapter.SettingsRowColor.Background, SettingsRowAdapter.SettingsRowTitleColor.Gray, getString(R.string.settings_manual_sync_description, account.text), isEnabled = false),
                )
            }

            // create the buttons
            settingsRows += arrayOf(
                    SettingsRow(SettingsRowAdapter.SettingsRowID.DisconnectAccount, SettingsRowAdapter.SettingsRowType.Normal, true, false, SettingsRowAdapter.SettingsRowColor.Default, SettingsRowAdapter.SettingsRowTitleColor.Red, getString(R.string.action_disconnect_platform, account.text)),
                    SettingsRowAdapter.getEmptySpacer(),
            )

            // prepare adapter
            val actionListener = { settingsRowID: SettingsRowAdapter.SettingsRowID, position: Int, settingsRowAdapter: SettingsRowAdapter, settingsRow: SettingsRowAdapter.SettingsRow ->
                when(settingsRowID) {
                    SettingsRowAdapter.SettingsRowID.ManuallySyncWorkouts -> {
                        // The loading indicator is hidden on the main thread below, on both
                        // success and error.
                        showLoading()
                        launch(Dispatchers.IO) {
                            // Only the error half of the returned pair is used, and a null error
                            // counts as success.
                            val (_, fuelError) = FuelUtil.forceThirdPartyWorkoutFetch()

                            // download or update entities from the server
                            App.instance.downloadOrUpdateEntities()

                            // UI calls such as hideLoading and the error dialog need the main
                            // thread, so the coroutine switches from the IO dispatcher before
                            // making them.
                            withContext(Dispatchers.Main) {
                                fuelError?.let {
                                    logd("manually fetch workouts failure, message: ${it.message}\nerror: $it")
                                    hideLoading()
                                    // The dialog text ends with the HTTP status code of the failed
                                    // response.
                                    AlertDialogUtil.showError(ErrorType.UNKNOWN, this@ConnectedAccountDetailActivity, getString(R.string.title_error) + ": " + fuelError.response.statusCode)
                                } ?: run {
                                    hideLoading()
                                }
                            }
                        }
                        doNothing()
                    }
                    SettingsRowAdapter.SettingsRowID.DisconnectAccount -> {
                        // No disconnect request is made here; the caller receives
                        // RESULT_CODE_ACCOUNT_DELETED and decides what to do.
                        finishWithAnimation(RESULT_CODE_ACCOUNT_DELETED)
                    }
                    else -> {
                        doNothing()
                    }
                }
            }
            val switchToggledListener: (SettingsRowAdapter.SettingsRowID, Int, SettingsRowAdapter, Boolean) -> Unit = { settingsRowID, position, settingsRowAdapter, state ->
                val oldPermissions = permissions?.let { App.instance.gson.fromJson(App.instance.gson.toJson(it), ConnectedAccountPermissions::class.java) }
                when(settingsRowID) {
                    SettingsRowAdapter.SettingsRowID.ExportActivities -> {
                        // Export and import activities write the same activity flag, so turning
                        // one off also turns the other off after the rebuild.
                        permissions?.activity = state
                    }
                    SettingsRowAdapter.SettingsRowID.ImportActivities -> {
                        permissions?.activity = state
                    }
                    SettingsRowAdapter.SettingsRowID.ImportWorkouts -> {
                        permissions?.workout = state
                    }
                    SettingsRowAdapter.SettingsRowID.ExportWorkouts -> {
                        permissions?.workoutExport = state
                    }
                    else -> {
                        doNothing()
                    }
                }

                // send the updated permissions to the server, then refresh the list
                permissions?.let { p ->
                    FuelUtil.updatePermissionsForAccount(account, p) { _, response, result ->
                        when(result) {
                            is Result.Success -> {
                                logd("update permissions success: $response")
                            }
                            is Result.Failure -> {
                                logd("update permissions failure: ${result.error}")
                                // Restoring the copy makes the rebuild flip the switch back to the
                                // state the server still has.
                                permissions = oldPermissions
                            }
                        }
                        // Rebuilding after either outcome keeps every switch in line with the
                        // permissions field, including the activity row that shares a flag.
                        updateRecyclerView()
                    }
                }
            }

            // prepare recycler view
            val connectedAccountDetailRecyclerView = activityConnectedAccountDetailBinding.connectedAccountDetailRecyclerView
            // Each rebuild installs a new layout manager and adapter instead of updating the
            // existing ones.
            connectedAccountDetailRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            val settingsRowAdapter = SettingsRowAdapter(actionListener, switchToggledListener)
            // The full row list is handed to the new adapter before it is attached to the view.
            settingsRowAdapter.submitList(settingsRows)
            connectedAccountDetailRecyclerView.adapter = settingsRowAdapter
        }
    }
}
