/*
 * Final screen after a critical power reset. The Done button logs the ResetCpGetMyOwnCp analytics
 * event and finishes the hosting activity, which ends the flow.
 */
package com.lordeza.pioneer.getstarted.v2.fromcpview

import com.lordeza.pioneer.R
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

class YourCpHasBeenResetFragment : GetStartedBaseFragment() {

    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_your_cp_has_been_reset)

    override fun getSubTitleText(): CharSequence = getStringFromRes(R.string.description_your_cp_has_been_reset)

    override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_done)

    override var onPrimaryButtonClicked: (() -> Unit) = {
        // finish
        AnalyticsUtil.logEvent(
            App.analytics,
            AnalyticsUtil.Event.ResetCpGetMyOwnCp
        )
        activity?.finish()
    }

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
        // This screen hides the shared layout's end button image, after making the subtitle
        // scrollable as the reset confirmation screen also does.
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
    }
}
