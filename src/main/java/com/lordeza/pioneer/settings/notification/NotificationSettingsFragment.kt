/*
 * Shows the notification settings as a list of switches bound to the view model's
 * notificationPrefs and keeps that list in step with stored values and the system notification
 * permission. On creation it loads the locally cached preferences, then the service's, rebuilding
 * the list after each, and asks for the notification permission where required. Each toggle
 * changes the shared preferences object in memory, and onPause hands the current state to the view
 * model to save. onResume and the permission-granted callback rebuild the list so the permission
 * hint appears or disappears.
 */
package com.lordeza.pioneer.settings.notification

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.clickify
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.SwitchItem
import com.lordeza.pioneer.util.DrawUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A fragment that shows the Notification settings.
 *
 */
class NotificationSettingsFragment : LordezaRecyclerFragment() {

    /**
     * Assigned in onViewCreated; onPause and every rebuild of the list read it, so they rely on
     * onViewCreated having run first.
     */
    lateinit var viewModel: NotificationSettingsFragmentViewModel
    /**
     * Snapshot of the notification permission state, compared in onResume to spot a change made
     * while the user was away.
     */
    var notificationsEnabled = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(NotificationSettingsFragmentViewModel::class.java)
        // Local values come first so the list fills quickly, then service values overwrite them;
        // each adapter update is moved to the main thread because it touches views.
        launch {
            viewModel.updateInfoWithLocalNotificationPreferences()
            withContext(Dispatchers.Main) {
                updateAdapter()
            }

            viewModel.fillInitialNotificationPreferencesFromService()
            withContext(Dispatchers.Main) {
                updateAdapter()
            }
        }
        notificationsEnabled = areNotificationsCurrentlyEnabled()
        // The callback is set before the permission request is shown so a grant from that request
        // redraws the list.
        requireBaseActivity().doOnNotificationPermissionGranted = {
            updateAdapter()
        }
        requireBaseActivity().showNotificationsPermissionIfRequired()
    }

    /**
     * Below Android 13 there is no runtime notification permission, so this returns true without
     * asking the system; on API 32 the result is always true.
     */
    private fun areNotificationsCurrentlyEnabled(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                NotificationManagerCompat.from(App.instance).areNotificationsEnabled()

    override fun onPause() {
        // Started before super.onPause, so toggles made on this screen are handed to the view
        // model for saving each time the screen is paused.
        launch {
            viewModel.saveNotificationPreferences()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Only a change from off to on triggers a redraw, for example after the user enabled
        // notifications in system settings and returned; turning them off later does not reset the
        // flag here.
        if (!notificationsEnabled && areNotificationsCurrentlyEnabled()) {
            notificationsEnabled = true
            updateAdapter()
        }
    }

    private fun updateAdapter() {
        // Each switch writes its flag into the shared notificationPrefs, rebuilds the whole list,
        // and returns isChecked as the switch's new state.
        val items: MutableList<DefaultAdapterItem> = mutableListOf(
            SwitchItem(
                isChecked = viewModel.notificationPrefs.cpChange,
                text = getStringFromRes(R.string.settings_notifications_cp_change),
                onBooleanableCheckChanged = { isChecked ->
                    viewModel.notificationPrefs.cpChange = isChecked
                    updateAdapter()
                    isChecked
                }),
            SwitchItem(
                isChecked = viewModel.notificationPrefs.apparelLifetime,
                text = getStringFromRes(R.string.settings_notifications_shoe_distance_exceeded),
                onBooleanableCheckChanged = { isChecked ->
                    viewModel.notificationPrefs.apparelLifetime = isChecked
                    updateAdapter()
                    isChecked
                }),
            SwitchItem(
                isChecked = viewModel.notificationPrefs.runUpload,
                text = getStringFromRes(R.string.title_run_upload),
                onBooleanableCheckChanged = { isChecked ->
                    viewModel.notificationPrefs.runUpload = isChecked
                    updateAdapter()
                    isChecked
                }),
            SwitchItem(
                isChecked = viewModel.notificationPrefs.scheduledWorkout,
                text = getStringFromRes(R.string.title_workout),
                onBooleanableCheckChanged = { isChecked ->
                    viewModel.notificationPrefs.scheduledWorkout = isChecked
                    updateAdapter()
                    isChecked
                }),
        )

        items.add(SwitchItem(
            isChecked = viewModel.notificationPrefs.footDataLinked,
            text = getStringFromRes(R.string.title_footpath_uploaded),
            onBooleanableCheckChanged = { isChecked ->
                viewModel.notificationPrefs.footDataLinked = isChecked
                updateAdapter()
                isChecked
            }))

        // The settings hint is added only on API 33 and above while POST_NOTIFICATIONS is not
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            val settingsText = getStringFromRes(R.string.text_devices_settings)
            items.add(
                SimpleTextItem(
                    text = "${getStringFromRes(R.string.message_allow_notifications_through_settings)} $settingsText".clickify(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                val intent = Intent()
                                with(intent) {
                                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    // A package URI with this app's name makes the intent open
                                    // this app's system details page.
                                    data = Uri.fromParts("package", requireActivity().packageName, null)
                                }
                                requireActivity().startActivity(intent)
                            }
                        },
                        settingsText
                    ),
                    paddingStart = DrawUtil.marginNormal * 2,
                    textColorRes = R.color.colorTextSecondary,
                    textSizeRes = R.dimen.text_subhead
                )
            )
        }

        // The list is rebuilt from scratch on every call, so each switch reflects the current
        // notificationPrefs values.
        adapter.submitList(items)
    }
}
