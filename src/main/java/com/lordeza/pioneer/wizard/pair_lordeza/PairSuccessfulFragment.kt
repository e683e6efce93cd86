/*
 * Shows the wizard screen confirming a successful pod pairing and reports the user's choice
 * through generateEvent as a Result. Continue sets BleManager's desiredPodNumberToUse to 0 and
 * emits CONTINUE. When the first pod supports duo pods, a second button logs an analytics event
 * and starts DuoPodPairingActivity through the launcher registered in onCreate. Only an OK result
 * from that activity emits PAIRED_TWO_PODS.
 */
package com.lordeza.pioneer.wizard.pair_lordeza

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.settings.duopairing.DuoPodPairingActivity
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.PairSecondNextGenPodTappedFrom
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment
import kotlinx.coroutines.launch

class PairSuccessfulFragment : ImageTitleDescriptionButtonsFragment() {

    /**
     * Outcomes this screen hands to generateEvent, plus the value returned by backResult.
     */
    enum class Result {
        CONTINUE,
        PAIRED_TWO_PODS,
        BACK
    }

    override var imageResId = R.drawable.ic_onboarding_pairing_successful

    override var titleStr = getStringFromRes(R.string.title_pair_success)

    /**
     * The paired message is formatted with the phone-or-tablet label as its argument.
     */
    override var descriptionStr = getStringFromRes(
        R.string.onboard_msg_paired,
        getStringFromRes(R.string.label_phone_or_tablet),
    )

    /**
     * Set in onCreate. The second button's handler reads it, so a tap before onCreate would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var registerForActivityResult: ActivityResultLauncher<Intent>

    // Offer pairing a second pod only when the first pod's firmware supports duo pods
    override var buttonDefs =
        if (LordezaPod.firstLordeza?.versionIsGreaterOrEqualToDuoPodEnabled() == true) {
            listOf(
                ButtonDef(
                    getStringFromRes(R.string.action_continue),
                    ButtonDefType.PRIMARY,
                ) {
                    BleManager.instance.desiredPodNumberToUse = 0
                    generateEvent(Result.CONTINUE)
                },
                ButtonDef(
                    getStringFromRes(R.string.action_secondary_successful_pairing_single_pod),
                    ButtonDefType.SECONDARY_OUTLINED
                ) {
                    val intent = Intent(activity, DuoPodPairingActivity::class.java)
                    // Logging runs in a coroutine started here, so the activity launch below does
                    // not wait for the analytics call.
                    launch {
                        App.analytics.logEvent(
                            AnalyticsUtil.Event.PairSecondNextGenPodTapped,
                            listOf(
                                AnalyticsUtil.EventProperty.PairSecondNextGenPodTappedFrom.id to PairSecondNextGenPodTappedFrom.SUCCESS_PAIR_FIRST_POD.analyticId
                            )
                        )
                    }
                    registerForActivityResult.launch(intent)
                }
            )
        } else {
            // Also reached when firstLordeza is null. The list is built once, when the fragment is
            // constructed.
            listOf(
                ButtonDef(
                    getStringFromRes(R.string.action_continue),
                    ButtonDefType.PRIMARY,
                ) {
                    BleManager.instance.desiredPodNumberToUse = 0
                    generateEvent(Result.CONTINUE)
                },
            )
        }

    /**
     * A back action ends this screen with BACK rather than CONTINUE.
     */
    override val backResult: Result
        get() = Result.BACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Activity Result API requires registration before the fragment is started, so it is
        // done here and not in the click handler.
        registerForActivityResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                generateEvent(Result.PAIRED_TWO_PODS)
            }
        }
    }
}
