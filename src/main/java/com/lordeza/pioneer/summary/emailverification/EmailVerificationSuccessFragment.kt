/*
 * Shows the thank-you screen after email verification on the get-started base layout, with a
 * title, a scrollable subtitle and a Done button that finishes the host activity.
 */
package com.lordeza.pioneer.summary.emailverification

import android.os.Bundle
import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment

class EmailVerificationSuccessFragment : GetStartedBaseFragment() {
    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_thanks_for_verifying_email)

    override fun getSubTitleText(): CharSequence = getStringFromRes(R.string.description_thanks_for_verifying_email)

    override var primaryButtonText: CharSequence? = getStringFromRes(R.string.action_done)

    /**
     * If the fragment is detached, activity is null and the click does nothing.
     */
    override var onPrimaryButtonClicked: (() -> Unit)? = { activity?.finish() }

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With the exit image gone, Done is the screen's own way out.
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.gone()
    }
}
