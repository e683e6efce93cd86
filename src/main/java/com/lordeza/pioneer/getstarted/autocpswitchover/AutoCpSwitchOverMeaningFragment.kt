/*
 * Second and last screen of the switch-over flow. It explains why the CP changed and closes the
 * activity on Got it. The title and subtitle both divide the automatic CP from the saved baseline
 * by the get-started flow result in GlobalVar. They use the same ratio to choose between the
 * go-down and go-up wording.
 */
package com.lordeza.pioneer.getstarted.autocpswitchover

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar

class AutoCpSwitchOverMeaningFragment : GetStartedBaseFragment() {
    override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_got_it)
    override var onPrimaryButtonClicked: () -> Unit = { activity?.finish() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Finishes the activity without building the view when the flow result is null or zero.
        // The title and subtitle code below applies !! to that result and divides by it.
        if (GlobalVar.startedFlowDoneState?.result == null || GlobalVar.startedFlowDoneState?.result == 0.0) {
            activity?.finish()
        } else {
            super.onViewCreated(view, savedInstanceState)
        }
    }

    override fun getTitleText(): CharSequence? = GlobalVar.savedTrainingBaseline?.let {
            val currentAccuracy = GlobalVar.startedFlowDoneState?.result!!.toFloat()
            val autoCpAccuracy = it.cpAuto
            val percentage = autoCpAccuracy/currentAccuracy

            // A ratio below 0.995 counts as a drop. For example, auto 248 over current 250 gives
            // 0.992 and picks the go-down wording, while 249 over 250 gives 0.996 and picks go-up.
            val res = if (percentage < 0.995f) {
                R.string.title_why_cp_go_down
            } else {
                R.string.title_why_cp_go_up
            }
            getStringFromRes(res)
        }

    override fun getSubTitleText(): CharSequence? = GlobalVar.savedTrainingBaseline?.let {
            val currentAccuracy = GlobalVar.startedFlowDoneState?.result!!.toFloat()
            val autoCpAccuracy = it.cpAuto
            val percentage = autoCpAccuracy/currentAccuracy

            val res = if (percentage < 0.995f) {
                R.string.description_why_cp_go_down
            } else {
                R.string.description_why_cp_go_up
            }
            val descriptionAboutWhy = getStringFromRes(res)
            val mainDescription = getStringFromRes(R.string.description_auto_cp_switch_over_provide_you_with)
            // The why text comes first, then a blank line, then the main description resized to
            // the title2 dimension.
            SpannableStringBuilder()
                .append(descriptionAboutWhy)
                .append("\n\n")
                .append(
                    DrawUtil.changeTextSize(SpannableString(mainDescription), mainDescription, DrawUtil.getDimenPixelSize(R.dimen.text_title2))
                )
        }

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }
}
