/*
 * Shows the screen saying the pod firmware is up to date, and picks single-pod or duo image and
 * texts from the "IS_DUO_POD_FW_UPDATE" argument. Tapping Continue shows loading and refreshes
 * user info. It then fetches the user's pods on the IO dispatcher and switches back to Main to
 * hide loading. It may open EasyRunEstimationActivity and then emits CONTINUE. The redirect
 * depends, in order, on an intent extra, on an empty pod list with no fetch error, on a
 * dismissed-card preference and on the account creation time.
 */
package com.lordeza.pioneer.wizard.firmware_update

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.getstarted.EasyRunEstimationActivity
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FirmwareUpToDateFragment : ImageTitleDescriptionButtonsFragment() {
    enum class Result {
        CONTINUE,
        BACK
    }

    override var imageResId = R.drawable.ic_onboarding_update_firmware_success
    override lateinit var titleStr: String
    override lateinit var descriptionStr: String
    override var buttonDefs: List<ButtonDef>

    /**
     * The back action of this screen reports BACK.
     */
    override val backResult: Result = Result.BACK

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops the firmware update foreground notification once this screen's view exists.
        FirmwareUpdateOngoingNotificationService.stopForegroundNotification()
    }

    fun isDuoPodFwUpdate(): Boolean {
        // Yields false when there are no arguments or the flag is missing.
        return arguments?.getBoolean("IS_DUO_POD_FW_UPDATE", false) ?: false == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three display values are chosen from the same flag, so image, title and description
        // always match.
        imageResId = if (isDuoPodFwUpdate()) R.drawable.ic_onboarding_update_firmware_success_duo
        else R.drawable.ic_onboarding_update_firmware_success
        titleStr = nonNullContext.getString(if (isDuoPodFwUpdate())R.string.onboard_ota_up_to_date_title_duo else R.string.onboard_ota_up_to_date_title)
        descriptionStr = nonNullContext.getString(if (isDuoPodFwUpdate()) R.string.onboard_ota_up_to_date_msg_duo else R.string.onboard_ota_up_to_date_msg)
    }

    /**
     * Here previousConnectedPods is the pod list just fetched, and lordezaPodFromUser carries that
     * list with its error.
     */
    private fun shouldRedirectToGetStarted(
        previousConnectedPods: List<LordezaPod>?,
        lordezaPodFromUser: Pair<List<LordezaPod>?, FuelError?>
    ): Boolean {
        // The activity's intent extra forces a redirect before any other check.
        if (requireActivity().intent.getBooleanExtra("REDIRECT_TO_GET_STARTED", false)) {
            return true
        }

        // Only a null or empty pod list with no fetch error can lead on to a redirect; a failed
        // fetch never does.
        if (previousConnectedPods.isNullOrEmpty() && lordezaPodFromUser.second == null) {
            // Once the get-started card preference is set to true, no redirect happens.
            if (App.prefs.getBoolean("PREF_NOTIFICATION_GET_STARTED_WITH_LORDEZA_CARD_CLOSED", false)) {
                return false
            }
            // Only accounts created from this moment on (June 6, 2024 01:00:00 UTC) are redirected
            val targetTimeSeconds = GlobalVar.GET_STARTED_WITH_LORDEZA_USER_CREATED_AFTER
            // An unknown creation time counts as not eligible.
            return User.createdUnixSeconds ?.let { it >= targetTimeSeconds } ?: false
        }
        return false

    }

    init {
        buttonDefs = listOf(
            ButtonDef(
                nonNullContext.getString(R.string.action_continue),
                ButtonDefType.PRIMARY,
                false,
                View.OnClickListener {
                    showLoading()
                    // Only the first lambda does the pod lookup and redirect check; the trailing
                    // lambda just emits CONTINUE.
                    Util.fetchUserInfoAndSetPrefs(  {
                            launch(Dispatchers.IO) {
                                val lordezaPodFromUser = FuelUtil.getUserLordezaDevice()
                                withContext(Dispatchers.Main) {
                                    hideLoading()
                                    // A redirect needs OnboardingWizard.getStartState() to be null
                                    // as well as shouldRedirectToGetStarted to be true.
                                    if (OnboardingWizard.getStartState() == null && shouldRedirectToGetStarted(lordezaPodFromUser.first, lordezaPodFromUser)) {
                                        val intent = Intent(
                                            requireActivity(),
                                            EasyRunEstimationActivity::class.java
                                        )
                                        requireActivity().startActivity(intent)
                                    }
                                    // CONTINUE is emitted whether or not the estimation activity
                                    // was started.
                                    generateEvent(Result.CONTINUE)
                                }
                            }
                        }
                        ) { generateEvent(Result.CONTINUE) }
                }
            )
        )
    }
}
