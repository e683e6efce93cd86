/*
 * Lets the user enter weight and height on three-digit number pickers, then pushes them to one
 * paired pod, or to both pods of a duo one after the other, and finally to the server. Save starts
 * a step machine. The GATT broadcast receiver moves it forward on service discovery and, after the
 * first pod finishes, on disconnect. The Otto subscriber checks each acknowledged value and sends
 * it again until it matches. One 20-second timeout on the main looper is re-armed at each stage,
 * and a success path saves to the server and to prefs. The bus and the receiver are registered in
 * onCreate and unregistered in onDestroy.
 */
package com.lordeza.pioneer.settings

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.lordeza.ble.BleCommands
import com.lordeza.ble.BleManager
import com.lordeza.ble.BusProvider
import com.lordeza.ble.CmdAckEvent
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivityWeightHeightSettingsBinding
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.registerReceiverExported
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WeightHeightConfigActivity : BaseActivity() {

    /**
     * Set only when an acknowledgement echoes the desired value. Both are cleared on Save and
     * between pods, so each pod must acknowledge on its own.
     */
    private var mIsWeightUpdated = false
    private var mIsHeightUpdated = false

    internal var mLoadingDialog: ProgressDialog? = null

    /**
     * Stays false until Save is first tapped, so acknowledgement() ignores any CmdAckEvent posted
     * on the shared bus before that.
     */
    private var saveTapped = false

    /**
     * Kept in the unit the pickers show. Both are -1 until onCreate reads prefs, and saveData
     * overwrites them from the picker digits.
     */
    var mWeight = -1
    var mHeight = -1

    private lateinit var mBus: Bus

    private lateinit var activityWeightHeightSettingsBinding : ActivityWeightHeightSettingsBinding

    // For duo lordeza sync one by one connection
    private var syncWeightHeightProcessStep = SyncWeightHeightProcessStep.NONE

    // check time out
    private val checkTimeoutHandler = Handler(Looper.getMainLooper())
    // disconnect time out
    protected val checkTimeoutRunnable = Runnable {
        // The handler can fire after the screen is closing, so the runnable skips the scan stop,
        // disconnect and dialog once the activity is finishing or destroyed.
        if (isDestroyed || isFinishing)return@Runnable
        // stop scanning bluetooth devices
        BleManager.getInstance().stopScan()

        // Dismissing the error dialog, by button or otherwise, leaves the screen through
        // onBackPressed, which also disconnects again and finishes.
        this@WeightHeightConfigActivity.runOnUiThread {
            BleManager.getInstance().disconnect()
            AlertDialog.Builder(this)
                .setTitle(R.string.title_error)
                .setMessage(R.string.error_updating_height_and_weight_please_retry_later)
                .setPositiveButton(R.string.action_dismiss) { _,_ ->{} }
                .setOnDismissListener {
                    _ -> onBackPressed()
                }
                .show()
        }
    }

    /**
     * Clearing every callback first means at most one timeout is pending. Because this is called
     * at each stage, the 20 seconds count from the latest progress, not from the Save tap.
     */
    private fun reshootTimoutRunnable() {
        checkTimeoutHandler.removeCallbacksAndMessages(null)
        // 20 seconds timeout.
        checkTimeoutHandler.postDelayed(checkTimeoutRunnable, TimeUnit.SECONDS.toMillis(20.toLong()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityWeightHeightSettingsBinding = ActivityWeightHeightSettingsBinding.inflate(layoutInflater)
        setContentView(activityWeightHeightSettingsBinding.root)

        // Cancel on this warning leaves the screen. OK only closes the dialog.
        AlertDialog.Builder(this)
            .setTitle(R.string.title_warning)
            .setMessage(R.string.warning_about_weight_description)
            .setNegativeButton(R.string.action_cancel){ _,_ -> onBackPressed()}
            .setPositiveButton(R.string.action_ok){ _,_ ->{} }
            .show()

        // The defaults apply only when no value was saved before. These values seed the pickers in
        // setNumberPickers, so they must be read first.
        mWeight = App.prefs.getInt("user_weight", GlobalVar.DEFAULT_WEIGHT)
        mHeight = App.prefs.getInt("user_height", GlobalVar.DEFAULT_HEIGHT)

        // OnClickListener for the Save btn
        activityWeightHeightSettingsBinding.saveButton.setOnClickListener {
            saveTapped = true
            saveData()
        }

        // bus
        mBus = BusProvider.getInstance()
        // Registering makes acknowledgement() receive CmdAckEvent posts. onDestroy undoes this.
        mBus.register(this)
        // register receiver
        this.registerReceiverExported(mGattUpdateReceiver)
        setNumberPickers()

        setSupportActionBar(activityWeightHeightSettingsBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activityWeightHeightSettingsBinding.toolbar.setNavigationIcon(R.drawable.ic_close)
        activityWeightHeightSettingsBinding.toolbar.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
    }

    /**
     * The loading dialog is dismissed before leaving so it doesn't outlive the activity. The BLE
     * disconnect runs on every exit path, including the error and success dialogs.
     */
    override fun onBackPressed() {
        if(mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
        super.onBackPressed()
        BleManager.getInstance().disconnect()
        finish()
    }

    /**
     * Each unregister sits in its own try so a failure in the first can't stop the second. Errors
     * are only logged.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            mBus.unregister(this)
        } catch (e: Exception) {
            logd(this, "Error unregistering mGattUpdateReceiver receiver: ${e.message ?: ""}")
        }

        try {
            unregisterReceiver(mGattUpdateReceiver)
        } catch (e: Exception) {
            logd(this, "Error unregistering mGattUpdateReceiver receiver: ${e.message ?: ""}")
        }
    }

    /**
     * Each value is split into decimal digits across three pickers. For example, 175 gives
     * hundreds 1, tens 7 and ones 5. Hundreds run 0–3, so a value up to 399 can be entered.
     */
    private fun setNumberPickers() {
        val constraintSet = ConstraintSet()
        with(activityWeightHeightSettingsBinding) {
            weightHundreds.setMaxValue(3)
            weightHundreds.setMinValue(0)
            weightTens.setMaxValue(9)
            weightTens.setMinValue(0)
            weightOnes.setMaxValue(9)
            weightOnes.setMinValue(0)
            heightHundreds.setMaxValue(3)
            heightHundreds.setMinValue(0)
            heightTens.setMaxValue(9)
            heightTens.setMinValue(0)
            heightOnes.setMaxValue(9)
            heightOnes.setMinValue(0)


            weightHundreds.setValue(mWeight / 100)
            weightTens.setValue((mWeight / 10) % 10)
            weightOnes.setValue(mWeight % 10)
            heightHundreds.setValue(mHeight / 100)
            heightTens.setValue((mHeight / 10) % 10)
            heightOnes.setValue(mHeight % 10)


            // Any unit other than "meters", including no stored unit, takes the inch and pound
            // branch.
            if (App.prefs.getString("user_unit", "") == "meters") {
                heightHundreds.visibility = View.VISIBLE
                constraintSet.clone(constraintLayout)
                constraintSet.connect(R.id.heightText, ConstraintSet.RIGHT, R.id.heightTens, ConstraintSet.RIGHT, 0)
                constraintSet.applyTo(constraintLayout)
                // The unit label is appended to the current text. This runs once per onCreate, so
                // it appears once.
                heightText.setText(heightText.text.toString() + " (" + getString(R.string.unit_only_cm) + ")")
                weightText.setText(weightText.text.toString() + " (" + getString(R.string.unit_only_kilograms) + ")")
            } else {
                // In the inch branch the hidden hundreds picker is forced to 0, so saveData yields
                // a height of at most 99. The weight hundreds picker stays visible.
                heightHundreds!!.value = 0
                heightHundreds!!.visibility = View.GONE
                constraintSet.clone(constraintLayout)
                constraintSet.connect(R.id.heightText, ConstraintSet.END, R.id.heightOnes, ConstraintSet.END, 0)
                constraintSet.applyTo(constraintLayout)
                heightText.setText(heightText.text.toString() + " (in)")
                weightText.setText(weightText.text.toString() + " (lb)")
            }
        }
    }

    private fun saveData() {
        with(activityWeightHeightSettingsBinding){
            // Digits are recombined the reverse way. For example, 1, 8, 0 gives 180.
            mWeight = weightHundreds.value * 100 + weightTens.value * 10 + weightOnes.value
            mHeight = heightHundreds.value * 100 + heightTens.value * 10 + heightOnes.value
            mIsWeightUpdated = false
            mIsHeightUpdated = false

            // Save stays disabled until the loading dialog is cancelled, which blocks a second
            // concurrent run. The sync always starts with pod index 0.
            saveButton.isEnabled = false
            syncWeightHeightProcessStep = SyncWeightHeightProcessStep.CONNECTING_POD_1
            BleManager.getInstance().desiredPodNumberToUse = 0
            BleManager.getInstance().connect()
            reshootTimoutRunnable()
            // The dialog is cancellable. Cancelling stops the timeout, re-enables Save and
            // disconnects, but leaves the step and saveTapped as they are.
            mLoadingDialog = ProgressDialog.show(this@WeightHeightConfigActivity, getString(R.string.loading_dialog_title_connecting), getString(R.string.loading_dialog_message_searching), true, true, DialogInterface.OnCancelListener {
                checkTimeoutHandler.removeCallbacksAndMessages(null)
                saveButton.isEnabled = true
                BleManager.getInstance().disconnect()
            })
        }
    }

    // Handles various events fired by the receiver
    private val mGattUpdateReceiver = object : BroadcastReceiver() {
        // Connect events are only logged. Disconnect and service-discovered events drive the sync.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == BleManager.getInstance().actionGattConnected) {
                DebugLogger.LOGD("Connected")
            } else if (action == BleManager.getInstance().actionGattDisconnected) {
                DebugLogger.LOGD("Disconnected")
                // Only the disconnect that follows a finished first pod on a duo does anything: it
                // points BleManager at pod index 1, reconnects and re-arms the timeout. Every
                // other step ignores the disconnect.
                when (syncWeightHeightProcessStep) {
                    SyncWeightHeightProcessStep.NONE -> return
                    SyncWeightHeightProcessStep.CONNECTING_POD_1 -> return
                    SyncWeightHeightProcessStep.UPDATING_HEIGHT_WEIGHT_POD_1 -> return
                    SyncWeightHeightProcessStep.UPDATING_HEIGHT_WEIGHT_POD_1_DONE -> {
                        // sync to the second pod
                        if (LordezaPod.isLordezaDuoPaired()) {
                            syncWeightHeightProcessStep =
                                SyncWeightHeightProcessStep.CONNECTING_POD_2
                            BleManager.getInstance().desiredPodNumberToUse = 1
                            BleManager.getInstance().connect()
                            reshootTimoutRunnable()
                        } else {
                            return
                        }
                    }

                    SyncWeightHeightProcessStep.CONNECTING_POD_2 -> return
                    SyncWeightHeightProcessStep.UPDATING_HEIGHT_WEIGHT_POD_2 -> return
                    SyncWeightHeightProcessStep.UPDATING_HEIGHT_WEIGHT_POD_2_DONE -> return
                }
            } else if (action == BleManager.getInstance().actionGattServicesDiscovered) {
                DebugLogger.LOGD("Service discovered")
                // The work is posted to the UI thread because it touches the dialog. It is skipped
                // when no loading dialog has been created, that is, before Save.
                this@WeightHeightConfigActivity.runOnUiThread(Runnable {
                    if (mLoadingDialog != null) {
                        reshootTimoutRunnable()
                        // set step for duo step.
                        if (LordezaPod.isLordezaDuoPaired()) {
                            // On a duo, discovery moves CONNECTING_POD_n to
                            // UPDATING_HEIGHT_WEIGHT_POD_n. The title is then built from that
                            // step's string resource with its pod number as the format argument,
                            // or is empty when the step has no resource.
                            when (syncWeightHeightProcessStep) {
                                SyncWeightHeightProcessStep.CONNECTING_POD_1 -> {
                                    syncWeightHeightProcessStep =
                                        SyncWeightHeightProcessStep.UPDATING_HEIGHT_WEIGHT_POD_1
                                }
                                SyncWeightHeightProcessStep.CONNECTING_POD_2 -> {
                                    syncWeightHeightProcessStep =
                                        SyncWeightHeightProcessStep.UPDATING_HEIGHT_WEIGHT_POD_2
                                }

                                else -> doNothing()
                            }
                            mLoadingDialog?.setTitle(
                                syncWeightHeightProcessStep.titleStringRes?.let {
                                    getString(
                                        it,
                                        syncWeightHeightProcessStep.stepPodNumber
                                    )
                                } ?: ""
                            )
                        } else {
                            // Without a duo the step stays CONNECTING_POD_1. That is harmless
                            // because the single-pod path in acknowledgement() does not check the
                            // step.
                            mLoadingDialog?.setTitle(R.string.loading_dialog_title_connecting)
                            mLoadingDialog?.setMessage(getString(R.string.loading_dialog_message_updating_weight_height))
                        }
                    }
                })
            }
        }
    }

    @Subscribe
    fun acknowledgement(e: CmdAckEvent) {
        if (!saveTapped) return
        val cmd = e.cmd
        if (cmd == BleCommands.ACK_SET_WEIGHT) {
            val data = e.data
            val desireWeightValue = User.getWeightValueInUserUnit(mWeight.toFloat())!!.roundToInt()
            if (getIntFromByte(data[1]) == desireWeightValue) {
                mIsWeightUpdated = true
            } else {
                BleManager.getInstance().sendSetWeightCommand(desireWeightValue)
            }
        } else if (cmd == BleCommands.ACK_SET_HEIGHT) {
            val data = e.data
            val desireHeightValue = User.getHeightValueInUserUnit(mHeight)!!.roundToInt()
            if (getIntFromByte(data[1]) == desireHeightValue) {
                mIsHeightUpdated = true
            } else {
                BleManager.getInstance().sendSetHeightInCmCommand(desireHeightValue)
            }
        } else {
            return
        }

        // The model comes from whichever pod is in use: the stored model_name for index 0, and the
        // second pod's model otherwise. It falls back to "0" when none is known.
        val deviceModelUsed = if (BleManager.getInstance().desiredPodNumberToUse == 0) {
            App.prefs.getString("model_name", "0")
        } else {
            LordezaPod.getSecondLordeza()?.deviceModel ?: "0"
        }
        // old-generation models only need the weight acknowledged
        val isUpdatedBothValues = if (Util.isOldGeneration(deviceModelUsed ?: "0")) {
            // For old-generation models, a weight ack alone finishes the pod.
            mIsWeightUpdated
        } else {
            mIsWeightUpdated && mIsHeightUpdated
        }
        if (isUpdatedBothValues) {
            DebugLogger.LOGD("Weight and Height updated")
            // check for Duo
            if (LordezaPod.isLordezaDuoPaired()) {
                // After pod 1 both flags are reset so pod 2 needs fresh acks. The disconnect here
                // is what the receiver's disconnect branch turns into the connection to pod 2.
                // Completing pod 2 reports success.
                when (syncWeightHeightProcessStep) {
                    SyncWeightHeightProcessStep.UPDATING_HEIGHT_WEIGHT_POD_1 -> {
                        mIsHeightUpdated = false
                        mIsWeightUpdated = false
                        syncWeightHeightProcessStep =
                            SyncWeightHeightProcessStep.UPDATING_HEIGHT_WEIGHT_POD_1_DONE
                        BleManager.getInstance().disconnect()
                    }

                    SyncWeightHeightProcessStep.UPDATING_HEIGHT_WEIGHT_POD_2 -> {
                        syncWeightHeightProcessStep =
                            SyncWeightHeightProcessStep.UPDATING_HEIGHT_WEIGHT_POD_2_DONE
                        BleManager.getInstance().disconnect()
                        showSuccessSyncWeightHeight()
                    }

                    else -> doNothing()
                }
            } else {
                showSuccessSyncWeightHeight()
            }
        }
    }

    /**
     * The byte is formatted as two hex digits and parsed back, which reads it as unsigned 0–255.
     * For example, byte -76 gives "B4", which gives 180.
     */
    private fun getIntFromByte(byte: Byte): Int {
        val hex = String.format("%02X", byte)
        return hex.toInt(16)
    }

    private fun showSuccessSyncWeightHeight() {
        // The timeout is stopped before the network call so it can't fire during the upload.
        checkTimeoutHandler.removeCallbacksAndMessages(null)
        launch(Dispatchers.IO) {
            // The server update runs on the IO dispatcher, and the UI work is switched back to
            // Main. A null error means success.
            val error = FuelUtil.updateHeightWeight(mWeight, mHeight)
            withContext(Dispatchers.Main) {
                mLoadingDialog?.dismiss()
                BleManager.getInstance().disconnect()
                if (error == null) {
                    // The picked values are only saved to prefs after the server call succeeds. On
                    // failure the stored values stay as before, and the next onCreate shows those.
                    val editor = App.prefs.edit()
                    editor.putInt("user_weight", mWeight)
                    editor.putInt("user_height", mHeight)
                    editor.putBoolean("user_info_synced", false)
                    editor.apply()
                    AlertDialog.Builder(this@WeightHeightConfigActivity)
                        .setTitle(R.string.title_success)
                        .setMessage(
                            if (LordezaPod.isLordezaDuoPaired()) R.string.alert_message_weight_height_updated_duo else R.string.alert_message_weight_height_updated)
                        .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                        .setOnDismissListener { _ -> onBackPressed() }
                        .show()
                } else {
                    // failed -> need update again
                    AlertDialog.Builder(this@WeightHeightConfigActivity)
                        .setTitle(R.string.title_error)
                        .setMessage(R.string.please_update_height_and_weight_again)
                        .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                        .setOnDismissListener { _ -> onBackPressed() }
                        .show()
                }
            }
        }
    }
}
