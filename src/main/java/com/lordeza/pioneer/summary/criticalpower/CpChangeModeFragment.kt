/*
 * Shows the critical power modes as a single-choice list, keeps the chosen mode in a view model
 * shared across the activity, and saves it to the server when the end button is pressed. The end
 * button either saves at once or, while the training baseline is in estimation mode, opens a
 * warning screen and saves only if that screen returns RESULT_OK. Both paths go through
 * updateCpState and then toggleAutoCP. On success the flag is stored in preferences, user info and
 * CP history are refreshed, and the screen closes; on failure an error snackbar is shown.
 */
package com.lordeza.pioneer.summary.criticalpower

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.items.CheckboxItem
import com.lordeza.pioneer.items.CheckboxType
import com.lordeza.pioneer.model.CPMode
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.UserPrefs
import com.lordeza.pioneer.settings.CriticalPowerConfigViewModel
import com.lordeza.pioneer.settings.estimatedcpchange.ChangingCpWhenEstimatedWarningActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.DrawUtil.changeTextSize
import com.lordeza.pioneer.util.DrawUtil.colorText
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.TextSize
import com.lordeza.pioneer.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CpChangeModeFragment : LordezaRecyclerFragment() {

    /**
     * Set in onViewCreated; the end button action and the launcher callback both read it, so they
     * must not run before the view exists.
     */
    lateinit var viewModel: CriticalPowerConfigViewModel
    override val staticTitleRes: Int? = R.string.title_mode
    override fun getEndTextButtonString(): String = getStringFromRes(R.string.action_save)

    /**
     * Assigned in onCreate so registration happens before the fragment starts, as the activity
     * result API requires.
     */
    lateinit var registerForChangeEstimatedCp: ActivityResultLauncher<Intent>

    override var onEndTextButtonAction: (() -> Unit)? = {
        if (User.getTrainingBaseline()?.isInEstimationMode == true) {
            // Show a warning first when changing CP mode while in estimation mode
            val intent = Intent(context, ChangingCpWhenEstimatedWarningActivity::class.java)
            registerForChangeEstimatedCp.launch(intent)
        } else {
            // Just update immediately
            updateCpState(viewModel.cpModeChange.value!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerForChangeEstimatedCp =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                when (result.resultCode) {
                    // Any other result code, such as a cancelled warning, leaves the mode
                    // unchanged and the screen open.
                    Activity.RESULT_OK -> {
                        updateCpState(
                            viewModel.cpModeChange.value!!
                        )
                    }
                }
            }
    }

    private fun updateCpState(cpMode: CPMode) {
        // Loading stays visible until either the success path finishes fetching history or the
        // error branch hides it.
        showLoading()

        launch {
            toggleAutoCP(cpMode)
        }
    }

    private suspend fun toggleAutoCP(cpMode: CPMode) {
        // Only AUTO maps to true; every other mode, including ESTIMATION, is saved as false.
        val isAutoCp = cpMode == CPMode.AUTO
        val userPrefsRequest = UserPrefs(isAutoCp)

        // A null error is treated as success; userPrefs may still be null, which is checked inside
        // the callback.
        val (userPrefs, error) = FuelUtil.saveUserPreferences(userPrefsRequest)

        if (error == null) {
            GlobalVar.threeEasyRunRaceCalculationTooltipClosed = true
            GlobalVar.getStartedFlow.value = GlobalVar.startedFlowDoneState
            App.prefs.edit().apply {
                putBoolean("user_cp_auto", isAutoCp)
                // The callback is handed over before apply() below commits the boolean; when the
                // callback runs depends on Util.
                Util.fetchUserInfoAndSetPrefs({
                    // If the fragment is no longer added, nothing here runs, so loading is not
                    // hidden and the screen is not closed.
                    if (userPrefs != null && isAdded) {
                        // Blink the set up manually button after the mode change
                        viewModel.setUpManuallyBlink = true
                        launch {
                            viewModel.fetchCriticalPowerHistory()
                            // Hiding the loader and navigating back touch views, so they are
                            // switched to the main thread.
                            withContext(Dispatchers.Main) {
                                hideLoading()
                                activity?.onBackPressed()
                            }
                        }
                    }
                })
                apply()
            }
        } else {
            withContext(Dispatchers.Main) {
                hideLoading()
                // A 400 response gets the auto-CP-specific message; every other error, including
                // one with no response, uses the default snackbar.
                if (error?.response?.statusCode == 400) {
                    showSnackBarError(getStringFromRes(R.string.error_auto_cp_failure))
                } else {
                    showSnackBarDefaultError(error)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[CriticalPowerConfigViewModel::class.java]

        viewModel.cpModeChange.observe(viewLifecycleOwner) { cpModeSelected ->
            val recommendedText = getStringFromRes(R.string.title_recommended)

            // Example: with AUTO selected, ESTIMATION is dropped, and the indices below count only
            // the modes that remain.
            adapter.submitList(
                CPMode.entries
                    // Estimation mode is only listed while it is the selected mode
                    .filter { cpMode -> !( (cpMode == CPMode.ESTIMATION) && (!(cpModeSelected == CPMode.ESTIMATION)) ) }
                    .mapIndexed { index, cpMode ->
                        val displayNameSpannable = SpannableStringBuilder(getStringFromRes(cpMode.displayName)).apply {
                            // Both ESTIMATION and AUTO get a small orange recommended suffix after
                            // their name.
                            if ( (cpMode == CPMode.ESTIMATION) || (cpMode == CPMode.AUTO) ) {
                                val spannedAppend =
                                    SpannableString(" $recommendedText").colorText(recommendedText, ColorUtil.getColor(R.color.colorLordezaOrange))
                                        .changeTextSize(recommendedText, TextSize.textSmall)
                                append(spannedAppend)
                            }
                        }

                        // Checking a box posts the mode, which triggers this observer again and
                        // rebuilds the list with the new selection ticked.
                        CheckboxItem(
                            cpModeSelected == cpMode,
                            displayNameSpannable,
                            onBooleanableCheckChanged = {
                                viewModel.cpModeChange.postValue(cpMode)
                            },
                            type = CheckboxType.SINGLE_CHECKBOX,
                            hasBottomDivider = (CPMode.entries.filter { cpMode -> !( (cpMode == CPMode.ESTIMATION) && (!(cpModeSelected == CPMode.ESTIMATION)) ) }.lastIndex != index),
                            id = cpMode.serviceId,
                            description = getStringFromRes(cpMode.descriptionRes)
                        )
                    }
            )
        }
    }
}
