/*
 * Shows a wizard step whose subtitle is a single tappable link that opens a fixed Garmin apps page
 * through a chooser. The text and span are set up in onViewCreated on the base class's shared
 * binding. Continue always emits CONTINUE through the activity-scoped event handler, with no check
 * that anything was installed.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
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
 * Allows the user to download Setup Lordeza Zones.
 */
class DownloadSetupLordezaZones : BaseCreationTemplateFragment(), WizardFragmentInterface {
    override val backResult: Enum<*> = Result.BACK

    enum class Result {
        CONTINUE,
        BACK
    }

    /**
     * Resolved lazily from the activity's ViewModelProvider, so all fragments of the activity
     * share one handler.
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
            this.signupTitle.title.text = getStringFromRes(R.string.title_download_setup_lordeza_zones)
            setupForGetStarted()
            val link = getStringFromRes(R.string.description_download_setup_lordeza_zones_hyperlink)
            // Needed for the ClickableSpan to receive taps.
            this.signupSubtitle.subtitle.movementMethod = LinkMovementMethod.getInstance()
            // The whole subtitle is the link text, so the span covers all of it.
            this.signupSubtitle.subtitle.text = "$link".clickify(
                clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // There is no direct startActivity attempt here; the chooser helper is
                        // called straight away. Nothing happens if the fragment has no activity.
                        activity?.apply {
                            openUriWithChooser(
                                "https://apps.garmin.com/en-US/apps/18fb2cf0-1a4b-430d-ad66-988c847421f4",
                                App.instance.getString(R.string.lordeza_zones)
                            )
                        }
                    }
                },
                link
            )
        }
    }

    override fun onContinueClicked() {
        generateEvent(Result.CONTINUE)
    }
}
