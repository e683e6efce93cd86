/*
 * Base for the app's activities: it applies the stored language to each activity's context,
 * restores the manifest label as the title, and runs coroutines on a job tied to the activity's
 * lifetime. It registers result launchers for an enum-returning child screen and for Bluetooth and
 * notification permissions, and subclasses set the matching callbacks before launching. A
 * Bluetooth denial leads to an explanation, a trip to settings and a re-check, looping until the
 * permissions are granted or the user cancels and the activity finishes. One loading spinner
 * dialog at a time is shown, updated and hidden on the main thread.
 */
package com.lordeza.pioneer

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.bluetoothPermissionsAreOk
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.LocaleUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.widget.dialog.SpinnerDialogFragment
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Cancelled in onDestroy, so every coroutine launched from this activity stops with it;
     * launches run on IO unless they pass another dispatcher.
     */
    private val job: CompletableJob = Job()
    override val coroutineContext
        get() = job + Dispatchers.IO

    /**
     * Null means no spinner is tracked; showLoading creates one only then.
     */
    private var loadingSpinner: SpinnerDialogFragment? = null

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context before the activity uses it, so every resource lookup, including
        // the title set in resetTitle, resolves in the stored language.
        val language = GlobalVar.getStoredLanguage(newBase)
        logd(this, Tag.LOCALE, "Setting locale to: ${LocaleUtil.debugString(language)}")
        super.attachBaseContext(LocaleUtil.setLocale(newBase, language))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)

        resetTitle()

        // Launchers are registered here, before the activity is started, as the Activity Result
        // API requires; using one before onCreate would hit an uninitialized lateinit.
        registrationActivityResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data ?: throw Exception("Missing result intent")
                    when (val serializableWithSupport =
                        data.getSerializableWithSupport("result_name", Enum::class.java)
                    ) {
                        null -> throw Exception("Missing result enum")
                        else -> resultCallback?.invoke(serializableWithSupport)
                    }
                }
            }

        comingBackFromBeingSentToSettingsToEnableRequirements = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
             // The settings screen's result code is ignored; permissions are re-checked, and a
             // denial reopens the explanation dialog.
             if (bluetoothPermissionsAreOk(this)) {
                 onBlePermissionSuccess?.invoke()
             } else {
                 informUserOfRequirementForBleAfterDenial()
             }
        }

        // Register the permissions callback, which handles the user's response to the
        // system permissions dialog.
        requestBlePermissions = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissionsResults: Map<String, Boolean> ->
            if (permissionsResults.values.isNotEmpty() && permissionsResults.values.all { it }) {
              onBlePermissionSuccess?.invoke()
            } else {
                informUserOfRequirementForBleAfterDenial()
            }
        }

    }

    /**
     * Set before launching registrationActivityResult; it receives the returned enum, and while
     * null the result is dropped.
     */
    var resultCallback: ((Enum<*>) -> Unit)? = null
    lateinit var registrationActivityResult: ActivityResultLauncher<Intent>
    lateinit var comingBackFromBeingSentToSettingsToEnableRequirements: ActivityResultLauncher<Intent>
    open lateinit var requestBlePermissions: ActivityResultLauncher<Array<String>>
    /**
     * Runs once all Bluetooth permissions are granted, either from the request dialog or on return
     * from settings; set it before calling askRequiredBluetoothPermissions.
     */
    protected open var onBlePermissionSuccess: (() -> Unit)? = null

    override fun onResume() {
        super.onResume()
        // Runs on IO inside the activity's job, so it is dropped if the activity is destroyed
        // first.
        launch(Dispatchers.IO) {
            // MainActivity and LordezaActivity are skipped. Every other subclass records itself as
            // the last screen and logs a screen view on each resume.
            if(this@BaseActivity !is MainActivity && this@BaseActivity !is LordezaActivity) {
                val activityName = this@BaseActivity.javaClass.simpleName
                logd(this, "Activity to log for Last Screen Opened: $activityName")
                App.instance.lastScreenViewed = activityName
                App.analytics.logEvent(AnalyticsUtil.Event.ScreenView,
                        listOf(AnalyticsUtil.EventProperty.ViewName.id to activityName))
            }
        }
    }

    private fun resetTitle() {
        try {
            // labelRes is 0 when the manifest gives this activity no label resource, and the title
            // is then left alone; otherwise setTitle resolves the id through the locale-wrapped
            // resources.
            val info = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
            if (info.labelRes != 0) {
                setTitle(info.labelRes)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // oh well, I guess we'll just do without restoring old labels
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    fun showLoading(loadingText: String?= null) {
        launch(Dispatchers.Main){
            try {
                // The first call builds the fragment with the text as an argument and adds it;
                // commitAllowingStateLoss lets this run even after state is saved.
                if (loadingSpinner == null)  {
                    loadingSpinner = SpinnerDialogFragment()
                    loadingSpinner?.arguments = Bundle().apply {
                        putString("LOADING_TEXT", loadingText)
                    }
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.add(loadingSpinner!!, "loadingSpinner").commitAllowingStateLoss()
                } else {
                    // Later calls update the shown text and the argument, so a spinner recreated
                    // from its arguments keeps the latest text.
                    loadingSpinner?.setLoadingText(loadingText)
                    loadingSpinner?.arguments?.putString("LOADING_TEXT", loadingText)
                }
            } catch (e: IllegalStateException) {
                try {
                    loadingSpinner?.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    logd(this, "Loading spinner dismiss exception: ${e.message}")
                }
                loadingSpinner = null
            }
        }
    }

    fun hideLoading() {
        // Runs on Main after any showLoading already queued there, so a pending spinner is seen.
        launch(Dispatchers.Main) {
            loadingSpinner?.let {
                try {
                    it.dismissAllowingStateLoss()
                } catch (e: IllegalStateException) {
                    logd(this, "Not associated with a fragment manager")
                }
                // Cleared even when dismissal threw, so the next showLoading builds a fresh
                // spinner.
                loadingSpinner = null
            }
        }
    }


    /**
     * Registered as a field initializer, before the activity starts; only a grant runs
     * doOnNotificationPermissionGranted, and a denial does nothing.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                doOnNotificationPermissionGranted?.invoke()
            }
        }

    @SuppressLint("NewApi")
    fun showNotificationsPermissionIfRequired(){
        // Below API 33 nothing happens; at 33 or above an existing grant also ends here without
        // invoking the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                ) ==
                        PackageManager.PERMISSION_GRANTED -> {
                }
                // After an earlier refusal, an explanation dialog comes first, and only its OK
                // button asks again; Cancel drops the request.
                shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {

                    AlertDialog.Builder(this)
                        .setTitle(getString(R.string.title_notifications))
                        .setMessage(getString(R.string.message_allow_notifications))
                        .setNegativeButton(getString(R.string.action_cancel)) { _, _ ->
                        }
                        .setPositiveButton(getString(R.string.action_ok)) { _, _ ->
                            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }
                        .show()
                }
                else -> {
                    // Directly ask for the permission
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    var doOnNotificationPermissionGranted: (() -> Unit)? = null

    protected fun informUserOfRequirementForBleAfterDenial() {
        // Title and message follow the same API 31 split as askRequiredBluetoothPermissions:
        // nearby devices from Android 12 on, location before.
        AlertDialog.Builder(this).setTitle(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                R.string.alert_title_prompt_nearby_devices_permission
            else {
                R.string.title_permission_location
            }
        ).setMessage(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                R.string.nearby_devices_permission_msg
            else {
                R.string.location_permission_msg
            }
        ).setCancelable(false).setNegativeButton(getString(R.string.action_cancel)) { _, _ ->
            val activity = this@BaseActivity
            AlertDialog.Builder(activity).setTitle(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    R.string.alert_title_prompt_nearby_devices_permission
                else {
                    R.string.title_permission_location
                }
            ).setMessage(getString(R.string.title_unable_to_continue))
                .setCancelable(false).setPositiveButton(getString(R.string.action_ok)) { _, _ ->
                    activity.finish()
                }.show()
        }.setPositiveButton(getString(R.string.action_ok)) { _, _ ->
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", this@BaseActivity.packageName, null)
                comingBackFromBeingSentToSettingsToEnableRequirements.launch(this)
            }
        }.show()
    }

    protected fun askRequiredBluetoothPermissions() {
        // From API 31 scanning, connecting and advertising each need their own permission; older
        // versions request coarse and fine location instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestBlePermissions.launch(arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE
            ))
        } else {
            requestBlePermissions.launch(arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ))
        }
    }
}
