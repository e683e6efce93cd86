/*
 * Hosts the firmware update wizard and defines how it is launched. The companion builder picks
 * which pod BleManager should use, records which pods need the update, serializes the second pod
 * to JSON and attaches the new firmware. The activity reads these extras back the first time the
 * wizard is used. onCreate keeps the screen on, registers a result launcher that finishes the
 * wizard or backs out, and restores BleManager's context when it is missing. The ongoing
 * notification service is started on request and sent a stop action whenever the activity is
 * destroyed.
 */
package com.lordeza.pioneer.wizard.firmware_update

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.dfu.NewFirmware
import com.lordeza.pioneer.dfu.PodsThatNeedUpdate
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.setupBleManagerContextWithLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.wizard.WizardActivity

class FirmwareUpdateWizardActivity : WizardActivity() {
    /**
     * Built on first use from the launch extras. The second pod arrives as a JSON string and is
     * turned back into a LordezaPod with the app's gson.
     */
    override val wizard: FirmwareUpdateWizard by lazy {
        FirmwareUpdateWizard(
            supportFragmentManager,
            this,
            intent.extras?.getSerializableWithSupport(NEW_FIRMWARE, NewFirmware::class.java),
            intent.getBooleanExtra(IS_DUO_POD_FW_UPDATE, false),
            intent.getStringExtra(SECOND_POD_UPDATE_FW)?.let { App.instance.gson.fromJson(it, LordezaPod::class.java) },
            intent.getSerializableWithSupport(DUO_POD_TO_UPDATE, PodsThatNeedUpdate::class.java),
        )
    }

    /**
     * Assigned in onCreate, because AndroidX only allows result launchers to be registered before
     * the activity starts. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var registerForUpdatedFirmware: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        registerForUpdatedFirmware = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { res ->
            if (res.resultCode == RESULT_OK)
                // Only RESULT_OK from the launched activity completes the wizard with SUCCESS. Any
                // other code, such as a cancel, is handled like a back press.
                wizardCompleteWithResult(FirmwareUpdateWizard.Result.SUCCESS)
            else
                onBackPressed()
        }

        // Set up the BleManager context if none is present, e.g. after the activity has been recreated.
        if (BleManager.instance.contextProvider == null) this.setupBleManagerContextWithLogger()
    }

    fun startForegroundNotification() {
        try {
            val intent = Intent(this, FirmwareUpdateOngoingNotificationService::class.java)
            // From API 26 a service that must stay alive has to be started with
            // startForegroundService, and it must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
        }
        catch (e: Exception) {
            // A failed start is logged and reported to Crashlytics rather than crashing the
            // update; a null message is logged as an empty string.
            this.logd(e.message ?: "")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun stopForegroundNotification() {
        val intent = Intent(this, FirmwareUpdateOngoingNotificationService::class.java)
        intent.action = "STOP_FOREGROUND_FIRMWARE_UPDATE_SERVICE"
        // The stop request goes through startService with the action set, so the service receives
        // it as a command rather than being stopped directly.
        startService(intent)
        // The notification is also cancelled by the id the service reports, using the application
        // context.
        NotificationManagerCompat.from(App.instance).cancel(FirmwareUpdateOngoingNotificationService.getOngoingNotificationId())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including recreation after a configuration change, even if no
        // notification was started.
        stopForegroundNotification()
    }

    companion object {
        const val NEW_FIRMWARE = "new_firmware"
        const val IS_DUO_POD_FW_UPDATE = "IS_DUO_POD_FW_UPDATE"
        const val SECOND_POD_UPDATE_FW = "SECOND_POD_UPDATE_FW"
        const val DUO_POD_TO_UPDATE = "DUO_POD_TO_UPDATE"

        fun createFirmwareUpdateWizardActivity(
            secondPodRequiresUpdate: Boolean,
            firstPodNeedsUpdate: Boolean,
            secondaryLordezaDetails: LordezaPod? = null,
            newFirmware: NewFirmware? = null,
            activity: BaseActivity,
        ) : Intent {
            // The pod index is zero-based. With first=false and second=true it is 1; every other
            // combination, including both or neither, gives 0.
            BleManager.instance.desiredPodNumberToUse = if(!firstPodNeedsUpdate && secondPodRequiresUpdate) {
                1
            } else {
                0
            }

            return Intent(activity, FirmwareUpdateWizardActivity::class.java).also {
                // Every Intent from this builder is marked as a duo-pod update.
                it.putExtra(IS_DUO_POD_FW_UPDATE, true)
                // The mapping is both to BOTH, first only to FIRST and second only to SECOND. When
                // neither pod needs the update, a null extra is stored.
                it.putExtra(
                    DUO_POD_TO_UPDATE,
                    when {
                        secondPodRequiresUpdate && firstPodNeedsUpdate -> PodsThatNeedUpdate.BOTH
                        firstPodNeedsUpdate -> PodsThatNeedUpdate.FIRST
                        secondPodRequiresUpdate -> PodsThatNeedUpdate.SECOND
                        else -> null
                    }
                )
                // If no secondary details are given, a null string is stored, and the activity's
                // ?.let then leaves the second pod null.
                it.putExtra(
                    SECOND_POD_UPDATE_FW,
                    secondaryLordezaDetails?.let { details -> App.instance.gson.toJson(details) }
                )
                it.putExtra(NEW_FIRMWARE, newFirmware)
            }
        }
    }
}
