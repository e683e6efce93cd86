/*
 * Shows the critical power settings screen: an auto-CP switch, the CP value, power per kilogram,
 * the last-updated date and a list of power zones, with buttons whose actions go to the hosting
 * activity through CPConfigListener. The stored switch setting is the "user_cp_auto" flag in
 * App.prefs. A tap goes through onAutoCpCheckChanged, which either sends the user to a warning
 * screen while the baseline is estimating or calls updateCpState. updateCpState redraws the
 * buttons and saves the preference remotely in toggleAutoCP. Whenever code sets the switch, it
 * first detaches the listener so the change does not come back in as a user tap.
 */
package com.lordeza.pioneer.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentCriticalPowerConfigBinding
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.getstarted.v2.fromcpview.ResetCpActivity
import com.lordeza.pioneer.model.CPMode
import com.lordeza.pioneer.model.TrainingBaseline
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.UserPrefs
import com.lordeza.pioneer.settings.estimatedcpchange.ChangingCpWhenEstimatedWarningActivity
import com.lordeza.pioneer.summary.criticalpower.CPConfigListener
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.SnackbarUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import kotlin.math.roundToInt

class CriticalPowerConfigFragment : LordezaFragment() {

    private var mToken: String = ""

    lateinit var viewModel: CriticalPowerConfigViewModel

    override val staticTitleRes: Int?
        get() = R.string.title_activity_critical_power_config

    lateinit var fragmentCriticalPowerConfigBinding: FragmentCriticalPowerConfigBinding

    private lateinit var mListener: CPConfigListener

    override fun onAttach(context: Context) {
        super.onAttach(context)

        mToken = GlobalVar.getUserToken() ?: ""

        // The host is checked against CPConfigListener at attach time so a wrong host fails at
        // once; every handler below calls mListener without any further check.
        try {
            mListener = context as CPConfigListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement CPConfigListener")
        }
    }

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentCriticalPowerConfigBinding =
            FragmentCriticalPowerConfigBinding.inflate(layoutInflater, viewContainer, true)
    }

    lateinit var registerForChangeEstimatedCp: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The launcher is registered in onCreate because activity result callbacks must be
        // registered before the fragment is started.
        registerForChangeEstimatedCp =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    fragmentCriticalPowerConfigBinding.switchItem.setOnCheckedChangeListener(null)
                    val newAutoCp = !App.prefs.getBoolean("user_cp_auto", false)
                    fragmentCriticalPowerConfigBinding.switchItem.isChecked = newAutoCp

                    fragmentCriticalPowerConfigBinding.switchItem.setOnCheckedChangeListener { button, isChecked ->
                        onAutoCpCheckChanged(button, isChecked)
                    }

                    updateCpState(newAutoCp)
                }
            }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to the activity, so other fragments of the same activity share
        // this instance.
        viewModel = ViewModelProvider(requireActivity()).get(CriticalPowerConfigViewModel::class.java)

        val autoCP: Boolean = App.prefs.getBoolean("user_cp_auto", false)
        updateUIElement(autoCP)
        // isChecked is set before the listener is attached, so restoring the saved state does not
        // count as a toggle.
        fragmentCriticalPowerConfigBinding.switchItem.isChecked = autoCP
        fragmentCriticalPowerConfigBinding.switchItem.setOnCheckedChangeListener { button, isChecked ->
            onAutoCpCheckChanged(button, isChecked)
        }

        fragmentCriticalPowerConfigBinding.btnRecalculate.setOnClickListener {
            mListener.onRecalculate()
        }

        // The reset-button check runs inside the fragment's coroutine. The view is changed under
        // Dispatchers.Main because views may only be touched on the main thread.
        launch {
            val showResetButton = showResetCPButton()
            withContext(Dispatchers.Main) {
                fragmentCriticalPowerConfigBinding.btnGetNewCp.visibleIf(showResetButton)
            }
        }
        fragmentCriticalPowerConfigBinding.btnGetNewCp.setOnClickListener {
            App.analytics.logEvent(AnalyticsUtil.Event.ResetCpButtonTapped)

            startActivity(Intent(requireActivity(), ResetCpActivity::class.java))
        }

        fragmentCriticalPowerConfigBinding.btnEditZone.setOnClickListener {
            mListener.onEditZones()
        }

        fragmentCriticalPowerConfigBinding.iconCPInfo.setOnClickListener {
            activity?.let { SupportUtil.goToLordezaArticle(it, LordezaArticle.CRITICAL_POWER) }
        }
    }

    private fun showResetCPButton(): Boolean {
        val lordezaPlanOngoing: Boolean = viewModel.isLordezaPlanOngoing()
        val trainingBaseline = User.getTrainingBaseline()
        val isTrainingBaselineCpModeEstimation = (trainingBaseline?.cpMode == CPMode.ESTIMATION)
        val startedFlowDoneState = GlobalVar.getStartedFlowDoneState()
        // The button shows only when none of these hold: a get-started state exists and is
        // ongoing, the baseline's cpMode is ESTIMATION, or a plan is ongoing. A null baseline or a
        // null state counts as neither.
        return !(startedFlowDoneState != null && startedFlowDoneState.isOngoing) && !isTrainingBaselineCpModeEstimation && !lordezaPlanOngoing
    }

    private fun onAutoCpCheckChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val trainingBaseline = User.getTrainingBaseline()
        // In estimation mode the tap is undone and the warning screen makes the decision; the real
        // toggle happens later in the launcher callback.
        if (trainingBaseline != null && trainingBaseline.isInEstimationMode) {
            // Revert the switch to the saved setting without triggering the listener.
            fragmentCriticalPowerConfigBinding.switchItem.setOnCheckedChangeListener(null)
            fragmentCriticalPowerConfigBinding.switchItem.isChecked =
                App.prefs.getBoolean("user_cp_auto", false)
            fragmentCriticalPowerConfigBinding.switchItem.setOnCheckedChangeListener { button, checked -> onAutoCpCheckChanged(button, checked) }
            val intent = Intent(context, ChangingCpWhenEstimatedWarningActivity::class.java)
            registerForChangeEstimatedCp.launch(intent)
        } else {
            // Haptic feedback is given only for toggles that are accepted here.
            buttonView?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            updateCpState(isChecked)
        }
    }

    private fun updateCpState(isAutoCp: Boolean) {
        // The buttons are redrawn for the new mode before the remote save. toggleAutoCP rolls them
        // back if the save fails.
        updateUIElement(isAutoCp)
        toggleAutoCP(isAutoCp)

        GlobalVar.setThreeEasyRunRaceCalculationTooltipClosed(true)

        // Re-publish the get-started state so observers are notified.
        GlobalVar.getStartedFlow.value = GlobalVar.getStartedFlowDoneState()

        // Ask for notification permission when enabling auto CP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isAutoCp) {
            context?.run {
                if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    mListener.onRequestNotificationPerm()
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        resetOrUpdateUIValues()
    }

    /**
     * Runs on every resume, so values changed elsewhere appear when the screen returns. A missing
     * baseline falls back to placeholders.
     */
    fun resetOrUpdateUIValues() {
        val trainingBaseline = User.getTrainingBaseline()

        if (trainingBaseline == null) {
            resetUI()
        } else {
            updateUIValue(trainingBaseline)
        }
    }

    fun updateUIElement(autoCPOn: Boolean) {
        // Manual mode shows the recalculate and edit-zone buttons; auto mode shows only the info
        // icon.
        fragmentCriticalPowerConfigBinding.btnRecalculate.visibleIf(!autoCPOn)
        fragmentCriticalPowerConfigBinding.btnEditZone.visibleIf(!autoCPOn)
        fragmentCriticalPowerConfigBinding.iconCPInfo.visibleIf(autoCPOn)
    }

    internal fun showPopupScreen(baseline: TrainingBaseline) {
        // A CP below 1 counts as no CP yet. Otherwise the rounded value is passed on, so 245.6
        // becomes 246.
        if (baseline.cp < 1.0f) {
            mListener.onShowCPNeedMoreRun()
        } else {
            mListener.onShowUpdatedCP(baseline.cp.roundToInt())
        }
    }

    fun updateUIValue(baseline: TrainingBaseline) {
        val trainingZones = baseline.zones
        // The placeholder path is also taken when zones are null. resetUI clears the status text,
        // so the need-more-run message is set after it.
        if (baseline.cp < 1.0f || trainingZones == null) {
            resetUI()
            fragmentCriticalPowerConfigBinding.cpStatus.text = getString(R.string.cp_status_need_more_run)
        } else {
            fragmentCriticalPowerConfigBinding.valueCP.text = baseline.cp.roundToInt().toString()

            // The user's stored weight comes before the baseline weight. A weight of zero divides
            // by 1, so the shown ratio then equals the CP. For example, CP 250 at 62.5 kg shows
            // "4.00".
            val weight = (User.getWeightInKg() ?: baseline.weight)
            val cpbw = baseline.cp / if (weight != 0.toFloat()) weight else 1.toFloat()
            fragmentCriticalPowerConfigBinding.valueUnitCP.text = "%.2f".format(cpbw)

            // The last character of updatedTime is cut off before parsing as a local date-time.
            // The zone is the device default, and the time is not converted from any other zone.
            val ldt = LocalDateTime.parse(baseline.updatedTime.subSequence(0, baseline.updatedTime.length - 1)).atZone(
                ZoneId.systemDefault())
            fragmentCriticalPowerConfigBinding.cpStatus.text = getString(R.string.cp_status_updated,
                ldt.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)))


            //zone setting
            val zoneList = ArrayList<PowerZoneAdapter.ZoneEntry>()
            // Zones are numbered from 1 in list order, and their low and high powers are rounded
            // to whole watts.
            var idx = 0
            trainingZones.forEach {
                idx++
                zoneList.add(PowerZoneAdapter.ZoneEntry(idx.toString(), it.name,
                    it.powerLow.roundToInt(), it.powerHigh.roundToInt()))
            }
            // A new layout manager and adapter are set on every refresh instead of updating the
            // old adapter.
            with(fragmentCriticalPowerConfigBinding.zoneList) {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = PowerZoneAdapter(zoneList)
                isNestedScrollingEnabled = false
            }
        }
    }

    private fun resetUI() {
        fragmentCriticalPowerConfigBinding.valueCP.text = getString(R.string.sign_endash)
        fragmentCriticalPowerConfigBinding.valueUnitCP.text = getString(R.string.sign_endash)
        fragmentCriticalPowerConfigBinding.cpStatus.text = ""

        val zoneList = ArrayList<PowerZoneAdapter.ZoneEntry>()
        // Five placeholder zones with 0–0 power keep the list's shape when there is no baseline.
        val zoneNames = arrayOf("Easy", "Intermediate", "Threshold", "Interval", "Repetition")
        for (i in 0..4) {
            zoneList.add(PowerZoneAdapter.ZoneEntry((i + 1).toString(), zoneNames[i], 0, 0))
        }
        with(fragmentCriticalPowerConfigBinding.zoneList) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = PowerZoneAdapter(zoneList)
            isNestedScrollingEnabled = false
        }
    }

    private fun toggleAutoCP(isChecked: Boolean) {
        val userPrefs = UserPrefs(isChecked)

        // The status shows "need calculate" and loading is displayed until the request finishes on
        // either path.
        fragmentCriticalPowerConfigBinding.cpStatus?.text = getString(R.string.cp_status_need_calculate)
        showLoading()
        launch {
            val resultPair = FuelUtil.saveUserPreferences(userPrefs)

            // A null second element of the result counts as success. Only then is the local flag
            // written; on failure the stored value is kept.
            if (resultPair.second == null) {
                val editor = App.prefs.edit()
                editor.putBoolean("user_cp_auto", isChecked)

                if (isChecked) {
                    // Enabling auto CP also fetches the user info. The callback updates the screen
                    // only if the save result's first element was non-null and the fragment is
                    // still added. The popup is shown only if the switch is still on at that
                    // moment.
                    Util.fetchUserInfoAndSetPrefs({
                        if (resultPair.first != null && isAdded) {
                            if (fragmentCriticalPowerConfigBinding.switchItem.isChecked) {
                                showPopupScreen(it.trainingBaseline)
                            }
                            updateUIValue(it.trainingBaseline)
                        }
                    })
                }
                // apply runs right after the fetch is started, not after its callback.
                editor.apply()
            } else {
                // On failure the switch and buttons go back to the stored flag, with the listener
                // detached during the reset. A 400 status gets its own message; other errors use
                // the default snackbar.
                val backAutoCpSettingPv: Boolean = App.prefs.getBoolean("user_cp_auto", false)
                withContext(Dispatchers.Main) {
                    fragmentCriticalPowerConfigBinding.switchItem.setOnCheckedChangeListener(null)
                    fragmentCriticalPowerConfigBinding.switchItem.isChecked = backAutoCpSettingPv
                    fragmentCriticalPowerConfigBinding.switchItem.setOnCheckedChangeListener { button, checked -> onAutoCpCheckChanged(button, checked) }
                    updateUIElement(backAutoCpSettingPv)
                    if (resultPair.second?.response?.statusCode == 400) {
                        SnackbarUtil.makeError(fragmentCriticalPowerConfigBinding.parentLayout,
                            getString(R.string.error_auto_cp_failure), Snackbar.LENGTH_LONG).show()
                    } else {
                        showSnackBarDefaultError(resultPair.second)
                    }
                }
            }
            // Loading is hidden on both the success and the failure path.
            withContext(Dispatchers.Main) {
                hideLoading()
            }
        }
    }
}
