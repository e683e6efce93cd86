/*
 * First screen of the switch-over flow. It shows a title and a subtitle that compare the earlier
 * CP value with the automatic one from the saved training baseline in GlobalVar. Its Next button
 * opens the meaning screen. The subtitle is made scrollable.
 */
package com.lordeza.pioneer.getstarted.autocpswitchover

import android.text.SpannableString
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import java.text.NumberFormat

class AutoCpSwitchOverIsNowAccurateFragment : GetStartedBaseFragment() {
    override var imageRes: Int? = R.drawable.ic_welcome_to_lordeza
    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_auto_cp_switch_over_from_estimate)
    override fun getSubTitleText(): CharSequence? = GlobalVar.savedTrainingBaseline?.run {
            val nf = NumberFormat.getInstance().apply {
                maximumFractionDigits = 0
                minimumFractionDigits = 0
            }
            // The earlier value comes from the baseline's estimation result, then from the
            // finished get-started flow result. If both are missing, the whole subtitle is null.
            // With zero fraction digits both numbers are rounded to whole numbers, so 251.6 is
            // shown as "252".
            val previous = nf.format(this.cpEstimation?.result ?: GlobalVar.startedFlowDoneState?.result ?: return@run null)
            val new = nf.format(this.cpAuto)

            // Two nested boldify passes: the inner one for the earlier value with its "w" suffix,
            // the outer one for the new value with the same suffix.
            DrawUtil.boldify(
                DrawUtil.boldify(
                    SpannableString(
                        getStringFromRes(
                            R.string.description_auto_cp_switch_over_from_estimate,
                            previous, new
                        )
                    ),
                    "${previous}w"
                ),
                "${new}w"
            )
        }
    override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_next)
    override var onPrimaryButtonClicked: () -> Unit = { navigateToFragment(AutoCpSwitchOverMeaningFragment()) }

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }
}
