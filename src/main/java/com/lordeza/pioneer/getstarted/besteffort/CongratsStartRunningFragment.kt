/*
 * Shows the final "all set to start running" screen of the get-started flow on top of
 * BaseCreationTemplateFragment's layout, and its continue button ends the flow. The base class
 * calls updateOptionsSelectors to fill the shared binding's title, subtitle, image and button
 * label. Pressing continue records in preferences that the get-started card was closed, finishes
 * the hosting activity and opens MainActivity.
 */
package com.lordeza.pioneer.getstarted.besteffort

import android.content.Intent
import android.text.SpannableString
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.enums.GenderTypes
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.toUppercaseLocale
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.DrawUtil

class CongratsStartRunningFragment : BaseCreationTemplateFragment() {

    override fun onContinueClicked() {
        onContinueClickedFinish()
    }

    /**
     * Calls setupForGetStarted before anything else, so the text and image changes below are
     * applied on top of that setup.
     */
    override fun updateOptionsSelectors() {
        setupForGetStarted()

        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.invisible()
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text =
            getStringFromRes(R.string.congrats_you_re_all_set_to_start_running)
        // The uppercased "exercise type" label with a colon is formatted into the description, and
        // the same string is passed to boldify, so the text it receives matches what is in the
        // description.
        val exText = (getStringFromRes(R.string.exercise_type_note) + ":").toUppercaseLocale()
        val description =
            getStringFromRes(R.string.description_congrats_you_re_all_set_to_start_running, exText)
        val styledDescription = SpannableString(description)
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text =
            DrawUtil.boldify(styledDescription, exText)

        fragmentSuggestedPlanFlowViewBinding.topImage.setImageResource(
            GenderTypes.getShareNoGpsImageRes()
        )

        fragmentSuggestedPlanFlowViewBinding.continueButtonText.setText(R.string.action_got_it)
    }

    /**
     * Public so it can also be called directly, not only through onContinueClicked.
     */
    fun onContinueClickedFinish() {

        // Setting this key to true marks the get-started card as closed, and apply writes it
        // without blocking the UI thread.
        App.getPrefs().edit().putBoolean("PREF_NOTIFICATION_GET_STARTED_WITH_LORDEZA_CARD_CLOSED", true)
            .apply()

        // finish only schedules the activity to close, so requireActivity below still returns it
        // and can launch MainActivity.
        activity?.finish()

        (startActivity(
            Intent(
                requireActivity(),
                MainActivity::class.java
            )
        ))
    }

    override fun initializeViewModel() {
    }
}
