/*
 * Starts a pod sync service and mirrors its progress on screen. onCreate sets up the layout and
 * keeps the screen on. It then either starts the subclass's syncServiceIntent right away or asks
 * for Bluetooth permissions first, and onBlePermissionSuccess starts it once they are granted.
 * After starting, the activity seeds the shared syncLiveDataEvent with the searching state and
 * observes it. Each state becomes status text, spinner visibility and a Cancel or Done button, and
 * backing out stops the service.
 */
package com.lordeza.pioneer.podsync

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivityOfflineSyncBinding
import com.lordeza.pioneer.extensions.bluetoothPermissionsAreOk
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.logd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseSyncActivity : BaseActivity() {

    /**
     * Set in onCreate before the observer in startUpdatingUiStates can run, since that observer
     * writes to its views.
     */
    private lateinit var activityOfflineSyncBinding: ActivityOfflineSyncBinding

    abstract val syncServiceIntent: Intent
    protected abstract val podSyncStringProvider:PodSyncStringProvider

    /**
     * Run by the base activity once permissions are granted, so the same start path is used as
     * when permissions were already in place.
     */
    override var onBlePermissionSuccess: (() -> Unit)? = {
        startSyncServiceWithUiUpdates()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityOfflineSyncBinding = ActivityOfflineSyncBinding.inflate(layoutInflater)
        setContentView(activityOfflineSyncBinding.root)
        setSupportActionBar(activityOfflineSyncBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activityOfflineSyncBinding.toolbar.setNavigationIcon(R.drawable.ic_close)
        activityOfflineSyncBinding.toolbar.setNavigationOnClickListener { onBackPressed() }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        activityOfflineSyncBinding.btnCancelSync.setOnClickListener { onBackPressed() }
        if(bluetoothPermissionsAreOk()) {
            startSyncServiceWithUiUpdates()
        }else{
            askRequiredBluetoothPermissions()
        }
    }

    private fun startSyncServiceWithUiUpdates(){
        // From API 26 a service started this way must call startForeground soon after, which
        // BaseSyncService does in its onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(syncServiceIntent)
        } else {
            startService(syncServiceIntent)
        }
        startUpdatingUiStates()
    }

    private fun startUpdatingUiStates(){

        // syncLiveDataEvent is static and keeps the last state from any earlier sync. Setting it
        // synchronously before observing means the first emission shows searching rather than a
        // stale end state.
        BaseSyncService.syncLiveDataEvent.value = Pair(BaseSyncState.SEARCHING_FOR_LORDEZA,null)

        BaseSyncService.syncLiveDataEvent.observe(this) { statePair ->
            // Only Int or String arguments are passed on; any other argument leaves the status empty
            activityOfflineSyncBinding.status.text = when (val value = statePair.second) {
                null -> statePair.first.getString(this, podSyncStringProvider)
                else -> (value as? Int ?: value as? String)?.let {
                    statePair.first.getString(this, podSyncStringProvider, it)
                } ?: ""
            }.exhaustive()

            activityOfflineSyncBinding.progressBar.visibleIf(!statePair.first.isEndState())
            val btnCancelText = getString(
                if (statePair.first.isEndState()) R.string.action_done
                else R.string.action_cancel
            )

            activityOfflineSyncBinding.btnCancelSync.text = btnCancelText
            // Only on DATA_UPLOADED does the button also refresh entities on the IO dispatcher
            // before leaving. Until then the listener from onCreate just backs out.
            if (statePair.first == BaseSyncState.DATA_UPLOADED) {
                activityOfflineSyncBinding.btnCancelSync.setOnClickListener {
                    launch(Dispatchers.IO) {
                        App.instance.downloadOrUpdateEntities()
                    }
                    onBackPressed()
                }
            }
            logd(this, "Sync State: ${statePair.first} - button text: $btnCancelText")
        }
    }

    /**
     * The toolbar, the cancel button and back all end here, so the service is stopped whatever
     * state it is in.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        stopService(syncServiceIntent)
        finish()
    }

}
