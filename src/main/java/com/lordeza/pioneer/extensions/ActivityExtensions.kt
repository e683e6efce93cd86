/*
 * Top-level Kotlin extensions that help Android screens with the keyboard, opening links, close
 * transitions, chart points for a recorded activity, Bluetooth and notification permissions,
 * setting up the BleManager singleton and reading typed extras across API levels. The Bluetooth-on
 * flow is a loop: checkPermissionsAskBleTurnOnIfNeeded requests BLUETOOTH_CONNECT under
 * PERMISSION_REQUEST_ENABLE_BT, the activity's permission callback must pass the result to
 * handleBtPermissionRequest, and a grant re-enters the check, which then opens the system enable
 * request. setupBleManagerContextWithLogger gives BleManager a provider whose pod-info callbacks
 * write to App.prefs for pod 0 and to LordezaPod.secondLordeza for any other pod.
 */
package com.lordeza.pioneer.extensions

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.github.mikephil.charting.data.Entry
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.logger.loge
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.model.activity.ActivityMetric
import java.io.Serializable
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * Request code that links the permission request in checkPermissionsAskBleTurnOnIfNeeded to
 * handleBtPermissionRequest, which ignores results that carry any other code.
 */
const val PERMISSION_REQUEST_ENABLE_BT = 976

fun Activity.dismissKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Hides only while an input method is accepting text; with no focused view the token passed is
    // null.
    if (imm.isAcceptingText) {
        imm.hideSoftInputFromWindow(this.currentFocus?.windowToken, 0)
    }
}

fun Activity.showKeyboard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // SHOW_IMPLICIT makes this a non-forced request, so the system may decline to show the
    // keyboard.
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun Activity.startActivityWithOptions(intent: Intent, forResult: ActivityResultLauncher<Intent>? = null) {
    // launch returns Unit, never null, so the elvis branch runs only when forResult is null. With
    // a launcher the result goes to that launcher's callback.
    forResult?.launch(intent) ?: startActivity(intent)
}

/**
 * On API 34 and above, tries a direct VIEW intent first, then a chooser, then a toast, and
 * swallows every exception. Below 34 it always uses a chooser, and nothing is caught.
 */
fun Activity.openUriWithChooser(uriString: String, title: String = "") {
    // Android 14 (UPSIDE_DOWN_CAKE)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString)).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        try {
            startActivity(intent)
        } catch(e: Exception) {
            try {
                startActivity(Intent.createChooser(intent, title))
            } catch(e: Exception) {
                Toast.makeText(this, R.string.message_could_not_load_content, Toast.LENGTH_LONG).show()
            }
        }
    } else {
        startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(uriString)), title))
    }
}

fun Activity.transitionFadeOutAnimation() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        // The enter animation is 0, so only the fade-out plays. The API 34 call sets the close
        // transition for this activity. The older call applies to the next pending transition, so
        // it must come right after finish or startActivity.
        overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, R.anim.fade_out)
    else overridePendingTransition(0, R.anim.fade_out)
}

/**
 * Builds one chart point per requested metric for sample index, keyed by metric. A null value maps
 * to null, which means a gap. Most metrics return null when fillWithEmpty is set. DURATION,
 * DISTANCE, STRESS, FILTERED_ELEVATION and FORM_POWER_RATIO ignore fillWithEmpty and still give a
 * value. Duplicate metrics in the list collapse into one key.
 */
fun List<ActivityMetric>.getGraphDataEntry(
    runDetail: ActivityDetail,
    index: Int,
    currentDuration: Double,
    currentDistance: Double,
    currentStress: Double,
    currentAirPower: Double?,
    currentElevation: Double,
    currentFilteredElevation: Double,
    fillWithEmpty: Boolean
): Map<ActivityMetric, Entry?> {
    return associateWith { metric ->
        val value: Double? = when (metric) {
            ActivityMetric.DURATION -> {
                currentDuration
            }

            ActivityMetric.DISTANCE -> {
                currentDistance
            }

            // takeIf has no safe call, but a null from getSafe still ends as null. A pace of
            // exactly 0.0 is also treated as missing, so 0.0 gives a gap and not a point at zero.
            ActivityMetric.PACE -> {
                runDetail.paceList.getSafe(index)
                    .takeIf { !fillWithEmpty && it != 0.0 }
            }

            ActivityMetric.SPEED -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.speedList.getSafe(index)
                }
            }

            ActivityMetric.DEVICE_SPEED -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.deviceSpeedList.getSafe(index)
                }
            }

            ActivityMetric.STRESS -> {
                currentStress
            }

            ActivityMetric.POWER -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.powerList.getSafe(index)
                }
            }

            // Result is a fraction, not a percent. For example, power 250 with criticalPower 200
            // gives 1.25. If either value is missing, no point is made.
            ActivityMetric.PERCENT_CRITICAL_POWER -> {
                if (fillWithEmpty) {
                    null
                } else {
                    val ftp = runDetail.criticalPower?.toDouble()
                    val power = runDetail.powerList.getSafe(index)?.toDouble()
                    if (ftp == null || power == null) {
                        null
                    } else {
                        power / ftp
                    }
                }
            }

            ActivityMetric.FORM_POWER -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.formPowerList.getSafe(index)
                }
            }

            // Runs even when fillWithEmpty is set. Zero power is excluded before dividing, and an
            // Infinite or NaN quotient also becomes a gap. For example, formPower 60 and power 240
            // give 0.25.
            ActivityMetric.FORM_POWER_RATIO -> {

                val formPower = runDetail.formPowerList.getSafe(index)
                val power = runDetail.powerList.getSafe(index)

                if (formPower == null || power == null || power.isZero())
                    null
                else
                    (formPower / power)
                        .takeIf { !(it.isInfinite() || it.isNaN()) }
            }

            ActivityMetric.AIR_POWER -> {
                if (fillWithEmpty) {
                    null
                } else {
                    currentAirPower
                }
            }

            // Share of power not explained by air power. For example, power 250 with air power 10
            // gives (250 − 10) / 250 = 0.96. Missing or non-positive power, or missing air power,
            // plots 0.0 rather than a gap.
            ActivityMetric.AIR_POWER_PERCENT -> {
                val power = runDetail.powerList.getSafe(index)

                if (fillWithEmpty)
                    null
                else
                    if (power == null || currentAirPower == null || power.toDouble() <= 0)
                        0.0
                    else
                        (power.toDouble() - currentAirPower) / power.toDouble()
            }

            // Always returns the passed value, including when fillWithEmpty is set.
            ActivityMetric.FILTERED_ELEVATION -> currentFilteredElevation
            ActivityMetric.GRADE -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.gradeList.getSafe(index)
                }
            }

            // The safe-call takeIf turns any value into null when fillWithEmpty is set. The same
            // pattern is used for ground contact time, heart rate and impact loading rate.
            ActivityMetric.CADENCE -> {
                runDetail.cadenceList.getSafe(index)
                    ?.takeIf { !fillWithEmpty }
                    ?.toDouble()
            }

            ActivityMetric.GROUND_CONTACT_TIME -> {
                runDetail.groundTimeList.getSafe(index)
                    ?.takeIf { !fillWithEmpty }
            }

            ActivityMetric.HEART_RATE -> {
                runDetail.heartRateList.getSafe(index)
                    ?.takeIf { !fillWithEmpty }
                    ?.toDouble()
            }

            ActivityMetric.IMPACT_LOADING_RATE -> {
                runDetail.impactLoadingRateList.getSafe(index)
                    ?.takeIf { !fillWithEmpty }
            }

            ActivityMetric.VERTICAL_OSCILLATION -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.verticalOscillationList.getSafe(index)
                }
            }

            ActivityMetric.LEG_SPRING_STIFFNESS -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.legSpringStiffnessList.getSafe(index)
                }
            }

            ActivityMetric.STRIDE_LENGTH -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.strideLengthList.getSafe(index)
                }
            }

            ActivityMetric.ELEVATION -> {
                if (fillWithEmpty) {
                    null
                } else {
                    currentElevation
                }
            }

            // INTENSITY_ZONES, like LOWER_BODY_STRESS below, never gets a point from this
            // function.
            ActivityMetric.INTENSITY_ZONES -> {
                null
            }

            ActivityMetric.HUMIDITY -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.humidityDeviceList.getSafe(index)
                }
            }

            ActivityMetric.TEMPERATURE -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.temperatureDeviceList.getSafe(index)
                }
            }

            // Values listed in the metric's uncountableNumberForMinMaxOrAverages become gaps. When
            // that collection is null, contains yields null, the == true check fails, and the
            // value is kept. The four balance and ratio branches below follow the same rule.
            ActivityMetric.GROUND_CONTACT_TIME_BALANCE -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.groundTimeBalanceList.getSafe(index)
                    .let {
                        if (metric.uncountableNumberForMinMaxOrAverages?.contains(it) == true)
                        null
                        else
                        it
                    }
                }
            }

            ActivityMetric.LSS_BALANCE -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.legSpringStiffnessBalanceList.getSafe(index)
                    .let {
                        if (metric.uncountableNumberForMinMaxOrAverages?.contains(it) == true)
                        null
                        else
                        it
                    }
                }
            }

            ActivityMetric.LOWER_BODY_STRESS -> {
                null
            }

            ActivityMetric.VERTICAL_RATIO -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.verticalRatioList.getSafe(index)
                    .let {
                        if (metric.uncountableNumberForMinMaxOrAverages?.contains(it) == true)
                        null
                        else
                        it
                    }
                }
            }

            ActivityMetric.IMPACT_LOADING_RATE_BALANCE -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.impactLoadingRateBalanceList.getSafe(index)
                    .let {
                        if  (metric.uncountableNumberForMinMaxOrAverages?.contains(it) == true)
                        null
                        else
                        it
                    }
                }
            }

            ActivityMetric.VERTICAL_OSCILLATION_BALANCE -> {
                if (fillWithEmpty) {
                    null
                } else {
                    runDetail.verticalOscillationBalanceList.getSafe(index)
                    .let {
                        if  (metric.uncountableNumberForMinMaxOrAverages?.contains(it) == true)
                        null
                        else
                        it
                    }
                }
            }
        }

        if (value == null) {
            null
        } else {
            // x is the elapsed duration, not the index. y and data hold the same value narrowed to
            // Float.
            Entry().apply {
                x = currentDuration.toFloat()
                y = value.toFloat()
                data = value.toFloat()
            }
        }
    }
}

inline fun ActivityResult.getBooleanExtra(key: String, defaultValue: Boolean = false): Boolean {
    // If the result has no data Intent, or the key is absent, defaultValue is returned.
    return data?.getBooleanExtra(key, defaultValue) ?: defaultValue
}

inline fun ActivityResult.getLongExtra(key: String, defaultValue: Long): Long {
    return data?.getLongExtra(key, defaultValue) ?: defaultValue
}

inline fun ActivityResult.getStringExtra(key: String): String? {
    // Returns null both when there is no data Intent and when the key is missing.
    return data?.getStringExtra(key)
}

/**
 * Goes to 'doIfAlive' lambda only if the activity is alive.
 * @param doIfAlive the code you want to run if the activity is alive
 */
fun WeakReference<Activity>.ifActivityAliveDo(doIfAlive: ((Activity) -> Unit)? = null) {
    // get() returns null once the activity has been collected. Destroyed or finishing activities
    // are also skipped, so UI work is not run on a screen that is going away. The check holds only
    // at the moment of the call.
    val activity = this@ifActivityAliveDo.get()
    if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
        doIfAlive?.invoke(activity)
    }
}

/**
 * Acts only on API 31 and above, and only for PERMISSION_REQUEST_ENABLE_BT. Empty grantResults,
 * which occur when a request is interrupted, are ignored. A denial does nothing. A grant re-runs
 * checkPermissionsAskBleTurnOnIfNeeded, which now takes its granted branch.
 */
fun AppCompatActivity.handleBtPermissionRequest(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
) {


    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
        requestCode == PERMISSION_REQUEST_ENABLE_BT) {

        val bluetoothConnectPermissionation = Manifest.permission.BLUETOOTH_CONNECT
        if (permissions.contains(bluetoothConnectPermissionation) && grantResults.isNotEmpty()) {

            // grantResults is parallel to permissions, so the grant for BLUETOOTH_CONNECT sits at
            // this same index.
            val bluetoothConnectIndex = permissions.indexOf(bluetoothConnectPermissionation)

            grantResults.toList().getSafe(bluetoothConnectIndex)?.let {
                if (it == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionsAskBleTurnOnIfNeeded()
                }
            }
        }
    }
}

/**
 * On API 31 and above, firing ACTION_REQUEST_ENABLE needs BLUETOOTH_CONNECT. Without it the
 * permission is requested, and the flow continues only if the activity's
 * onRequestPermissionsResult passes the result to handleBtPermissionRequest. Older versions need
 * no runtime grant here.
 */
fun AppCompatActivity.checkPermissionsAskBleTurnOnIfNeeded() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED){
            showBleEnableDialog()
        } else {
            val arr = arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
            ActivityCompat.requestPermissions(this, arr, PERMISSION_REQUEST_ENABLE_BT)
        }
    } else {
        showBleEnableDialog()
    }

}

/**
 * Starts the system enable request with startActivity, so no result comes back to this activity.
 * If starting it throws, a dialog appears instead. OK only dismisses it, and the neutral button
 * opens Bluetooth settings.
 */
fun AppCompatActivity.showBleEnableDialog() {
    try {
        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivity(enableBtIntent)
    } catch (e: Exception) {
        val builder = AlertDialog.Builder(this)
            .setTitle(R.string.title_please_turn_bluetooth_on)
            .setPositiveButton(R.string.action_ok) { _, _ ->

            }
            .setNeutralButton(R.string.action_go_to_settings) { _, _ ->
                startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
        builder.show()
    }
}

fun AppCompatActivity.allPermissionsAreOk(permissions: Array<String>): Boolean {
    // find returns the first permission not granted, so null means all are granted. An empty array
    // returns true.
    return permissions.find { ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED } == null
}

fun AppCompatActivity.bluetoothPermissionsAreOk(): Boolean {

    // API 31 and above needs all three Bluetooth runtime permissions. Older versions check only
    // fine location, which Bluetooth scanning required there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val permissions = arrayOf(Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE)

        return allPermissionsAreOk(permissions)
    } else {
        val check = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)

        return check == PackageManager.PERMISSION_GRANTED
    }

}

// The extensions above and below called with their receiver as the first argument.
@JvmName("bluetoothPermissionsAreOkOf")
fun bluetoothPermissionsAreOk(activity: AppCompatActivity): Boolean = activity.bluetoothPermissionsAreOk()

@JvmName("askRequiredBluetoothPermissionsOf")
fun askRequiredBluetoothPermissions(fragment: LordezaFragment) = fragment.askRequiredBluetoothPermissions()

@JvmName("checkPermissionsAskBleTurnOnIfNeededOf")
fun checkPermissionsAskBleTurnOnIfNeeded(activity: AppCompatActivity) = activity.checkPermissionsAskBleTurnOnIfNeeded()

@JvmName("handleBtPermissionRequestOf")
fun handleBtPermissionRequest(activity: AppCompatActivity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
    activity.handleBtPermissionRequest(requestCode, permissions, grantResults)

@JvmName("setupBleManagerContextWithLoggerOf")
fun setupBleManagerContextWithLogger(context: Context) = context.setupBleManagerContextWithLogger()

/**
 * The flag is set before launching, so each fragment instance asks at most once, even after a
 * denial. Results arrive in the callback of requestBlePermissions. Below API 31, both location
 * permissions are requested instead.
 */
fun LordezaFragment.askRequiredBluetoothPermissions() {
    if (!alreadyAskedForPermissionsOnce) {
        alreadyAskedForPermissionsOnce = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestBlePermissions.launch(arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE))
        } else {
            requestBlePermissions.launch(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
        }
    }
}

fun Context.hasNotificationsPermission(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    } else {
        // Below API 33 there is no runtime notification permission, so this is reported as
        // granted.
        true
    }
}

@SuppressLint("UnspecifiedRegisterReceiverFlag")
fun Context.registerReceiverExported(receiver: BroadcastReceiver? = null, intentFilter: IntentFilter = BleManager.getInstance().gattUpdateIntentFilter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED)
    } else {
        this.registerReceiver(receiver, intentFilter)
    }
}

/**
 * The receiver Context is not used; the provider always hands out the App instance. Each call
 * builds a new provider and a new SimpleBleLogger and passes both to BleManager.initialize.
 */
fun Context.setupBleManagerContextWithLogger() {
    val contextForManager =  object : BleManager.ContextProvider
    {
        override fun getContext(): Context {
            return App.getInstance()
        }

        override fun getRememberedPods(): List<String> {
            // Holds the first paired address, then the second if present. The second is dropped
            // when there is no first, and no first gives an empty list.
            return LordezaPod.firstPairedDeviceAddress?.let {
                arrayListOf(it).apply {
                    LordezaPod.secondPairedDeviceAddress?.let { add(it) }
                }
            } ?: arrayListOf<String>()
        }

        override fun swRevNotif(s: String) {
            val podNumberToUse = BleManager.getInstance().desiredPodNumberToUse

            // Pod 0 values are saved to preferences. Any other pod only updates the in-memory
            // secondLordeza copy, and nothing happens if secondLordeza is null.
            if (podNumberToUse == 0) {
                App.prefs.edit().run {
                    putString("software_revision", s)
                    apply()
                }
            } else {
                LordezaPod.secondLordeza?.let {
                    LordezaPod.secondLordeza = it.copy(deviceSwRev = s)
                }
            }

        }

        // Uses the same pod-0 split as swRevNotif. Passing null to putString removes the
        // "model_name" key.
        override fun modelNumberNotif(mModelNumber: String?) {
            val podNumberToUse = BleManager.getInstance().desiredPodNumberToUse
            if (podNumberToUse == 0) {
                App.prefs.edit().run {
                    putString("model_name", mModelNumber)
                    apply()
                }
            } else {
                LordezaPod.secondLordeza?.let {
                    LordezaPod.secondLordeza = it.copy(deviceModel = mModelNumber)
                }
            }
        }

        override fun firmwareVersionNotif(mFirmwareVersion: String?) {
            val podNumberToUse = BleManager.getInstance().desiredPodNumberToUse
            // Uses the same split for firmware. A null version clears "firmware_version" for pod
            // 0.
            if (podNumberToUse == 0) {
                App.prefs.edit().run {
                    putString("firmware_version", mFirmwareVersion)
                    apply()
                }
            } else {
                LordezaPod.secondLordeza?.let {
                    LordezaPod.secondLordeza = it.copy(deviceFwRev = mFirmwareVersion)
                }
            }

        }

        override fun getModelNumber(): String? {
            val podNumberToUse = BleManager.getInstance().desiredPodNumberToUse
            // Reads back what modelNumberNotif stored. "1" is returned when pod 0 has no stored
            // model, and also when the other pod has no secondLordeza or no model.
            return if (podNumberToUse == 0) {
                App.prefs.getString("model_name", "1")
            } else {
                LordezaPod.secondLordeza?.deviceModel ?: "1"
            }
        }

        override fun getWeightInKgs(): Int? {
            // Rounds to the nearest whole number, and null passes through. roundToInt throws on
            // NaN.
            return User.getWeightInKg()?.roundToInt()
        }

        override fun getHeightInCm(): Int? {
            return User.getHeightInCm()?.roundToInt()
        }

    }

    val bleLogger = com.lordeza.pioneer.ble.SimpleBleLogger()

    val manager = BleManager.getInstance()
    manager.initialize(contextForManager, bleLogger)


}

fun FragmentActivity.showBleEnableDialog() {
    try {
        // Unlike the AppCompatActivity version, this version does nothing without
        // BLUETOOTH_CONNECT on API 31 and above. The dialog appears only if starting the intent throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // If I have BLUETOOTH_CONNECT permission, then I can use BluetoothAdapter
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivity(enableBtIntent)
        }
    } catch (e: Exception) {
        // Same fallback dialog as the AppCompatActivity version.
        val builder = AlertDialog.Builder(this)
            .setTitle(R.string.title_please_turn_bluetooth_on)
            .setPositiveButton(R.string.action_ok) { _, _ ->
            }
            .setNeutralButton(R.string.action_go_to_settings) { _, _ ->
                startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
        builder.show()
    }
}


/**
 * On API 33 and above, uses the class-checked getter. Older versions read an untyped Parcelable
 * and cast it with clazz. A wrong type is logged and gives null, and a missing key also gives
 * null.
 */
inline fun <reified T : Parcelable> Bundle.getParcelableExtraWithSupport(name: String?, clazz: Class<T>) : T?{
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelable(name, clazz)
    } else {
        this.getParcelable<Parcelable>(name)?.let {
            try {
                clazz.cast(it)
            } catch (e: ClassCastException) {
                e.printStackTrace()
                loge(this, "classCastException Error: $Unit")
                null
            }
        }
    }
}

inline fun <reified T : Serializable> Bundle.getSerializableWithSupport(key: String?, clazz: Class<T>) : T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Same version split as the Parcelable helper, for Serializable values in a Bundle.
        this.getSerializable(key, clazz)
    } else {
        this.getSerializable(key)?.let {
            try {
                clazz.cast(it)
            } catch (e: ClassCastException) {
                e.printStackTrace()
                loge(this, "classCastException Error: $Unit")
                null
            }
        }
    }
}

inline fun <reified T : Parcelable> Intent.getParcelableExtraWithSupport(name: String?, clazz: Class<T>) : T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Intent version of the Bundle Parcelable helper, with the same cast and null-on-mismatch
        // rule.
        this.getParcelableExtra(name, clazz)
    } else {
        this.getParcelableExtra<Parcelable>(name)?.let {
            try {
                clazz.cast(it)
            } catch (e: ClassCastException) {
                e.printStackTrace()
                loge(this, "classCastException Error: $Unit")
                null
            }
        }
    }
}

inline fun <reified T : Serializable> Intent.getSerializableWithSupport(key: String?, clazz: Class<T>) : T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Intent version of the Serializable helper. A missing extra or a wrong type both give
        // null.
        this.getSerializableExtra(key, clazz)
    } else {
        this.getSerializableExtra(key)?.let {
            try {
                clazz.cast(it)
            } catch (e: ClassCastException) {
                e.printStackTrace()
                loge(this, "classCastException Error: $Unit")
                null
            }
        }
    }
}
