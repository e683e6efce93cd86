/*
 * Provides a base fragment that wraps each subclass's own layout in a shared toolbar layout and
 * runs a Bluetooth permission flow that ends in a BLE scan. onCreate creates the coroutine job and
 * registers two result launchers. onCreateView inflates the wrapper binding. onViewCreated then
 * sets the title, colours and optional end button before calling inflateLayoutTo with the inner
 * container. startScanning either scans right away or asks for permissions; both launchers either
 * invoke onBlePermissionSuccess or show a dialog that can send the user to the app's settings
 * page, with a recheck on return.
 */
package com.lordeza.pioneer.base

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.KeyboardListener
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.FragmentWithToolbarBinding
import com.lordeza.pioneer.extensions.addLogToAnalyticsWhenResumed
import com.lordeza.pioneer.extensions.askRequiredBluetoothPermissions
import com.lordeza.pioneer.extensions.bluetoothPermissionsAreOk
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class LordezaFragment : Fragment(), CoroutineScope {

    companion object {
        const val TITLE = "TITLE"
    }

    /**
     * Created in onCreate; reading coroutineContext before then throws because the property is
     * lateinit.
     */
    private lateinit var job: Job

    /**
     * Every launch in this scope runs on the IO dispatcher as a child of job, so cancelling job in
     * onDestroy cancels all of them.
     */
    override val coroutineContext: CoroutineContext
    get() = job + Dispatchers.IO

    /**
     * Assigned in onCreateView; toolbar and loading helpers that touch it throw if called before
     * the view exists.
     */
    lateinit var lordezaFragmentBinding: FragmentWithToolbarBinding

    /**
     * Used only when no TITLE argument is present.
     */
    open val staticTitleRes: Int? = null

    /**
     * Evaluated at construction from the runtime class, so it holds the concrete subclass's simple
     * name.
     */
    open val TAG = this.javaClass.simpleName

    var alreadyAskedForPermissionsOnce = false
    lateinit var requestBlePermissions: ActivityResultLauncher<Array<String>>
    lateinit var comingBackFromBeingSentToSettingsToEnableRequirements: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        job = Job()
        // Both launchers are registered in onCreate because AndroidX requires registration before
        // the fragment is started. This callback ignores the result and rechecks permissions,
        // since the settings screen returns no grant information.
        comingBackFromBeingSentToSettingsToEnableRequirements = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (bluetoothPermissionsAreOk(requireLordezaActivity())) {
                onBlePermissionSuccess?.invoke()
            } else {
                informUserOfRequirementForBleAfterDenial()
            }
        }

        requestBlePermissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // The non-empty guard is needed because all() is true on an empty map; an empty
            // result, such as from a dismissed request, counts as a denial.
            if (it.values.isNotEmpty() && it.values.all{ it == true }) {
                onBlePermissionSuccess?.invoke()
            } else {
                informUserOfRequirementForBleAfterDenial()
            }
        }

    }

    abstract fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        lordezaFragmentBinding = FragmentWithToolbarBinding.inflate(inflater)
        return lordezaFragmentBinding.root
    }

    //setting up the toolbar or fragment title and back arrow if it's in a new activity
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An argument title wins over staticTitleRes; if both are absent the title is null and the
        // app bar is hidden.
        val title = arguments?.getString(TITLE) ?: staticTitleRes?.let { getStringFromRes(it) }
        setTitle(title)

        lordezaFragmentBinding.fragmentMainContainer.setBackgroundColor(backgroundColorInt)

        lordezaFragmentBinding.toolbar.setBackgroundColor(toolbarBackgroundColorInt)

        lordezaFragmentBinding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // Subclass content is inflated only after the toolbar is configured, so subclasses can
        // override toolbar settings from inside inflateLayoutTo.
        inflateLayoutTo(lordezaFragmentBinding.viewContainer, layoutInflater)

        val endText = getEndTextButtonString()
        val endIcon = getEndButtonIcon()

        // Shown only when there is an action plus text or an icon. For example, an icon with a
        // null action stays hidden, and the default empty text with no icon also stays hidden.
        lordezaFragmentBinding.endTextView.visibleIf((endText.isNotNullOrEmpty() || endIcon != null) && onEndTextButtonAction != null)
        lordezaFragmentBinding.endTextView.text = endText

        // Placed in the end slot with intrinsic bounds; the zeros leave the other three sides
        // without drawables.
        endIcon?.let {
            lordezaFragmentBinding.endTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,it,0)
        }

        onEndTextButtonAction?.let { action ->
            lordezaFragmentBinding.endTextView.setOnClickListener { action() }
        }
    }

    //If there is a TITLE arg set or overriding staticTitleRes it will display on the fragment's
    //toolbar.
    //You can override the backgroundColorInt and toolbarBackgroundColorInt if you need to have a custom background or toolbar color

    open var onBlePermissionSuccess: (() -> Unit)? = {
        BleManager.getInstance().addListener(this as BleManager.ScanListener)
        BleManager.getInstance().startScan()
    }

    /**
     * Resolved once when the fragment is constructed, not when the view is created.
     */
    open val backgroundColorInt = ColorUtil.getColor(R.color.colorBackground)
    open val toolbarBackgroundColorInt = ColorUtil.getColor(R.color.colorBackgroundSecondary)

    //for fullscreen activities top level fragments put an icons or a text as a text button on
    //the toolbar which might take an action.
    open fun getEndTextButtonString(): String? {

        // An empty string counts as no text in the visibility check in onViewCreated.
        return ""
    }
    open fun getEndButtonIcon(): Int? = null

    open var onEndTextButtonAction: (() -> Unit)? = null

    override fun onResume() {
        super.onResume()

        // Null until addKeyboardListener is called; it is started on each resume and stopped in
        // onStop.
        keyboardListener?.startListener()

        //launched in the fragment's scope, which is cancelled in onDestroy
        logAnalyticScreenView()
    }

    /**
     * Runs on the IO dispatcher inside this fragment's scope, so the logging stops if the fragment
     * is destroyed first.
     */
    open fun logAnalyticScreenView() {
        launch {
            addLogToAnalyticsWhenResumed()
        }
    }

    override fun onStop() {
        super.onStop()

        keyboardListener?.stopListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once cancelled, the job also cancels any later launch in this scope immediately.
        job.cancel()
    }

    /*KeyboardListener*/

    private var keyboardListener: KeyboardListener? = null

    /**
     * A listener added after onResume does not start until the next onResume.
     */
    fun addKeyboardListener(view: View, onKeyboardOpened: () -> Unit, onKeyboardClosed: () -> Unit) {
        keyboardListener = KeyboardListener(view, onKeyboardOpened, onKeyboardClosed)
    }

    //**************************************************************************************************
    // Navigation between fragments
    //**************************************************************************************************

    fun navigateToFragment(fragment: Fragment) {
        (activity as? LordezaActivity)?.navigateToFragment(fragment)
    }
    /**
     * Both navigation helpers do nothing when the host is not a LordezaActivity, because they use
     * safe casts.
     */
    fun goBackToFirstFragmentClassWithName(className: String) {
        (activity as? LordezaActivity)?.goBackToFirstFragmentClassWithName(className)
    }

    //**************************************************************************************************
    //Toolbar functions
    //**************************************************************************************************

    fun setTitle(title: String?) {
        // Only a null title hides the app bar; an empty string keeps it visible with blank text.
        lordezaFragmentBinding.appBarLayout.visibleIf(title != null)
        lordezaFragmentBinding.toolbar.title = title
    }

    /**
     * Like the showLoading helpers, this does nothing when the host is not a BaseActivity.
     */
    fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    fun showLoadingRes(@StringRes loadingTextRes: Int? = null) {
        showLoading(loadingTextRes?.let { getStringFromRes(it) })
    }

    /**
     * Adds an ellipsis character, so "Scanning" is shown as "Scanning…"; null is passed through
     * unchanged.
     */
    fun showLoading(loadingText: String? = null) {
        (activity as? BaseActivity)?.showLoading(loadingText?.let { "$it…" })
    }

    fun showLoadingStringRes(@StringRes loadingTextStringRes: Int? = null) {
        showLoading(loadingTextStringRes?.let { getStringFromRes(it) })
    }

    /**
     * Swaps in a close icon and a plain background, and removes the divider under the toolbar.
     */
    fun applyHiddenStyleToToolbar() {
        lordezaFragmentBinding.toolbar.setNavigationIcon(R.drawable.ic_close_filled_blue)
        lordezaFragmentBinding.toolbar.setBackgroundColor(ColorUtil.getColor(R.color.colorBackground))
        lordezaFragmentBinding.toolbarDivider.gone()
    }

    fun requireLordezaActivity(): LordezaActivity {
        // This throws if the fragment is not attached, or if the host is not a LordezaActivity.
        return requireActivity() as LordezaActivity
    }

    /**
     * Throws if the fragment is detached or the host is not a BaseActivity.
     */
    fun requireBaseActivity(): BaseActivity {
        return requireActivity() as BaseActivity
    }

    fun startScanning() {
        // When permissions are granted, this fragment registers itself as the scan listener and
        // scans with desiredTimeout 11000. The cast throws if the subclass does not implement
        // ScanListener.
        if (bluetoothPermissionsAreOk(requireBaseActivity())) {
            BleManager.getInstance().addListener(this as BleManager.ScanListener)
            BleManager.getInstance().startScan(desiredTimeout = 11000)
        } else {
            askRequiredBluetoothPermissions(this)
        }
    }

    private fun informUserOfRequirementForBleAfterDenial() {
        // The wording depends on the SDK level: API 31 and above mention nearby devices, and older
        // levels mention location. Cancel only dismisses the dialog.
        AlertDialog.Builder(requireActivity())
            .setTitle(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) R.string.alert_title_prompt_nearby_devices_permission else R.string.title_permission_location)
            .setMessage(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) R.string.nearby_devices_permission_msg else R.string.location_permission_msg)
            .setNegativeButton(R.string.action_cancel) { _, _ -> }
            .setPositiveButton(R.string.action_ok) { _, _ ->
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // The package URI points the details screen at this app.
                    data = Uri.fromParts("package", requireActivity().packageName, null)
                }
                // Going through this launcher makes returning from settings trigger the permission
                // recheck registered in onCreate.
                comingBackFromBeingSentToSettingsToEnableRequirements.launch(intent)
            }.show()
    }
}
