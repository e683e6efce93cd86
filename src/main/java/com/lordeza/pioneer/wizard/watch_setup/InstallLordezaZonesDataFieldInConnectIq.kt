/*
 * A wizard step that asks the user to install a data field from the Connect IQ store before going
 * on. It reuses the BaseCreationTemplateFragment layout, replacing its title, its subtitle and the
 * continue button text. A link in the subtitle opens the store page and records the visit in an
 * activity-scoped view model. On continue, that flag decides whether the step emits
 * ALREADY_INSTALLED_LORDEZA_GARMIN_DATA_FIELD at once or first shows a confirmation dialog. Events
 * go to the EventHandler shared through the activity's EventHandlerViewModel.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.clickify
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.openUriWithChooser
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.EventHandlerViewModel
import com.lordeza.pioneer.wizard.WizardFragmentInterface

class InstallLordezaZonesDataFieldInConnectIq : BaseCreationTemplateFragment(), WizardFragmentInterface {
    /**
     * Resolved lazily from the activity's view model store, so this step reports to the same
     * handler as the other wizard steps.
     */
    override val eventHandler: EventHandler by lazy {
        ViewModelProvider(requireActivity()).get(EventHandlerViewModel::class.java).eventHandler
    }

    lateinit var viewModel: InstallLordezaZonesDataFieldInConnectIqViewModel

    enum class Result {
        CONTINUE, ALREADY_INSTALLED_LORDEZA_GARMIN_DATA_FIELD, BACK
    }

    override val backResult: Enum<*> = Result.BACK

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Activity scope keeps the tapped flag across recreation of this fragment's view, as long
        // as the activity lives.
        viewModel = ViewModelProvider(requireActivity()).get(InstallLordezaZonesDataFieldInConnectIqViewModel::class.java)

        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(R.string.title_install_lordeza_zones_data_field)
        setupForGetStarted()

        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text = getStringFromRes(R.string.action_i_installed_lordeza_zones_data_field)

        // The subtitle is the info message, a blank line, then the link label, which is passed to
        // clickify together with the span.
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.apply {
            val infoMessage = getStringFromRes(R.string.description_alternate_install_lordeza_zones_data_field)
            val buttonLabel = getStringFromRes(R.string.description_take_me_to_lordeza_zone_data_field)

            // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
            movementMethod = LinkMovementMethod.getInstance()
            text = "$infoMessage\n\n$buttonLabel".clickify(object : ClickableSpan() {
                @SuppressLint("CheckResult")
                override fun onClick(widget: View) {
                    // Set before leaving for the store, so the next continue skips the
                    // confirmation dialog.
                    viewModel.tappedToGoInstallLordezaDataField = true
                    activity?.openUriWithChooser(GARMIN_IQ_LORDEZA_ZONE_DATAFIELD)
                }
            }, buttonLabel)
            gravity = Gravity.START

            visible()
        }
    }

    /**
     * Both hooks are empty because this step has no options to set up.
     */
    override fun initializeViewModel() {}

    override fun updateOptionsSelectors() {}

    override fun onContinueClicked() {
        if (this.viewModel.tappedToGoInstallLordezaDataField) {
            // Emits only while attached, so a tap arriving after detach is ignored.
            if (this.isAdded) {
                generateEvent(Result.ALREADY_INSTALLED_LORDEZA_GARMIN_DATA_FIELD)
            }
        } else {
            // First continue without visiting the store page: ask whether the data field is installed
            this.viewModel.tappedToGoInstallLordezaDataField = true
            // The flag is already true when the dialog appears, so even if it is dismissed, a
            // second continue emits the event directly. The neutral button opens the store page,
            // and the positive button emits the same event as a confirmed install.
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.alert_did_you_install_lordeza_zones_data_field_in_iq_connect)
                .setNeutralButton(R.string.take_me_to_install) { _, _ -> activity?.openUriWithChooser(GARMIN_IQ_LORDEZA_ZONE_DATAFIELD) }
                .setPositiveButton(R.string.action_yes) { _, _ -> if (this.isAdded) { generateEvent(Result.ALREADY_INSTALLED_LORDEZA_GARMIN_DATA_FIELD) } }
                .show()
        }
    }

    companion object {
        /**
         * The store page opened by both the subtitle link and the dialog's neutral button.
         */
        const val GARMIN_IQ_LORDEZA_ZONE_DATAFIELD = "https://apps.garmin.com/en-US/apps/18fb2cf0-1a4b-430d-ad66-988c847421f4"
    }
}
