/*
 * Restyles a creation-template fragment's shared binding for the get-started screens: a secondary
 * background, a blue continue button, and a transparent secondary button outlined in blue.
 */
package com.lordeza.pioneer.getstarted.testplanschedule

import android.content.res.ColorStateList
import com.lordeza.pioneer.R
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.ColorUtil

fun BaseCreationTemplateFragment.setupForGetStarted() {
    fragmentSuggestedPlanFlowViewBinding.flowContainer.setBackgroundColor(
        ColorUtil.getColor(R.color.colorBackgroundSecondary)
    )

    fragmentSuggestedPlanFlowViewBinding.continueButton.setCardBackgroundColor(
        ColorUtil.getColor(R.color.button_blue_with_states)
    )

    fragmentSuggestedPlanFlowViewBinding.secondaryButton.setCardBackgroundColor(
        ColorUtil.getColor(R.color.colorTransparent)
    )

    // setStrokeColor takes a ColorStateList, so the single blue colour is wrapped into one that
    // applies in every state.
    fragmentSuggestedPlanFlowViewBinding.secondaryButton.setStrokeColor(ColorStateList.valueOf(
        ColorUtil.getColor(R.color.colorBlue)
    ))
}
