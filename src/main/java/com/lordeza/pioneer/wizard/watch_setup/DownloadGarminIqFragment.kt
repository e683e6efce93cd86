/*
 * Presents a wizard step telling the user to get Garmin IQ, with a tappable link in the subtitle
 * that opens a store search page. The shared layout comes from the
 * fragmentSuggestedPlanFlowViewBinding of BaseCreationTemplateFragment, which onViewCreated fills
 * in after the base class has run. Navigation goes out through generateEvent on an event handler
 * shared at activity scope. onContinueClicked emits CONTINUE only once
 * WatchSetupWizard.Brand.isGarminIqInstalled reports true; otherwise it shows a dialog and the
 * user stays on this step.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.clickify
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.openUriWithChooser
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.EventHandlerViewModel
import com.lordeza.pioneer.wizard.WizardFragmentInterface

/**
 * Shows a prompt fragment notifying the user that they need to download Garmin Iq to
 * continue setup.
 */
class DownloadGarminIqFragment : BaseCreationTemplateFragment(), WizardFragmentInterface {
    companion object {
        /**
         * Store search address opened by the subtitle link, either directly or through the chooser
         * fallback.
         */
        const val GARMIN_IQ_URL = "https://play.google.com/store/search?q=garmin%20iq&c=apps"
    }

    /**
     * Result handed to the wizard as this step's back outcome.
     */
    override val backResult: Enum<*> = Result.BACK

    enum class Result {
        CONTINUE,
        BACK
    }

    /**
     * Lazy, so the activity is only required on first use. Scoping the provider to the activity
     * gives every fragment of that activity the same EventHandlerViewModel, and so the same
     * handler.
     */
    override val eventHandler: EventHandler by lazy {
        ViewModelProvider(requireActivity())[EventHandlerViewModel::class.java].eventHandler
    }

    override fun initializeViewModel() {
    }

    override fun updateOptionsSelectors() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentSuggestedPlanFlowViewBinding.apply {
            this.endButtonImage.gone()
            this.signupTitle.title.text = getStringFromRes(R.string.title_download_garmin_iq)
            setupForGetStarted()
            val body = getStringFromRes(R.string.description_download_garmin_iq)
            val link = getStringFromRes(R.string.description_download_garmin_iq_hyperlink)
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so
            // the link would not respond.
            this.signupSubtitle.subtitle.movementMethod = LinkMovementMethod.getInstance()
            // The link text is appended after a blank line and is also passed as the span target,
            // so clickify gets the exact substring to make clickable.
            this.signupSubtitle.subtitle.text = "$body\n\n$link".clickify(
                clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(GARMIN_IQ_URL))

                        try {
                            // startActivity throws when no app can handle the view intent. The
                            // catch then falls back to openUriWithChooser, which is skipped if the
                            // fragment is no longer attached to an activity.
                            startActivity(i)
                        } catch (e: Exception) {
                            activity?.apply {
                                openUriWithChooser(
                                    GARMIN_IQ_URL,
                                    App.instance.getString(R.string.garmin_iq)
                                )
                            }
                        }
                    }
                },
                link
            )
        }
    }

    override fun onContinueClicked() {
        if (WatchSetupWizard.Brand.isGarminIqInstalled()) {
            generateEvent(DownloadGarminIqFragment.Result.CONTINUE)
        } else {
            // The OK button has an empty listener, so tapping it only dismisses the dialog and the
            // user stays on this step.
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.download_garmin_iq)
                .setMessage(R.string.please_download_garmin_iq_to_continue)
                .setPositiveButton(getStringFromRes(R.string.action_ok)) { _, _ -> }
                .show()
        }
    }
}
