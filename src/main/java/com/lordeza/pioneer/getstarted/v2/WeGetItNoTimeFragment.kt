/*
 * Supplies the text and primary button for a get-started screen shown when the user has no time to
 * train, and moves on to RemindMeLaterFragment when that button is pressed. The title is chosen
 * from the status stored in the view model's flow history.
 */
package com.lordeza.pioneer.getstarted.v2

import android.text.SpannableString
import android.text.SpannableStringBuilder
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.util.DrawUtil

class WeGetItNoTimeFragment : GetStartedBaseFragment() {
    override fun getTitleText(): String {
        return when (viewModel.flowHistory.getStartedCurrentStatus) {
            GetStartedCurrentStatus.LIKE_TO_START_A_TP, GetStartedCurrentStatus.NOT_FOLLOWING_A_TP, GetStartedCurrentStatus.CURRENTLY_FOLLOWING_A_TP -> {
                R.string.title_we_get_it_training_keeps_you_busy_enough
            }
            // When no status is recorded in the flow history, the title falls back to the
            // remind-you-when-ready string.
            null -> R.string.title_we_ll_remind_you_when_you_are_ready
        }.let { getStringFromRes(it) }
    }

    override fun getSubTitleText(): CharSequence {
        val spanBuilder: SpannableStringBuilder = SpannableStringBuilder()
        val initTxt: String = getStringFromRes(R.string.description_get_started_no_time)

        val impactFeatures: String = getStringFromRes(R.string.description_impacted_features)
        val impactFeaturesSpannable: SpannableString = SpannableString(impactFeatures)
        // Only the impacted-features paragraph is resized to text_title2, so the intro paragraph
        // keeps the view's default size.
        val impactFeaturesSized: SpannableString = DrawUtil.changeTextSize(
            impactFeaturesSpannable, impactFeatures, DrawUtil.getDimenPixelSize(
                R.dimen.text_title2)
        ) // size for subtitle

        // The blank line between the paragraphs is part of the returned builder, so both keep
        // their own spans in one CharSequence.
        return spanBuilder.append(initTxt).append("\n\n").append(impactFeaturesSized)
    }

    override var primaryButtonText: CharSequence? = getStringFromRes(R.string.action_continue)

    override var onPrimaryButtonClicked: () -> Unit = {
        navigateToFragment(RemindMeLaterFragment())
    }

    /**
     * This screen has no option selectors, so the hook does nothing.
     */
    override fun updateOptionsSelectors() = Unit
}
