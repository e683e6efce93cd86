/*
 * Fills a warning screen about changing the CP state with a title, a subtitle comparing two CP
 * values from the saved training baseline, and two buttons. The secondary button goes back, while
 * the primary sets RESULT_OK on the host activity and finishes it, which tells the caller the user
 * confirmed.
 */
package com.lordeza.pioneer.settings.estimatedcpchange

import android.app.Activity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.util.GlobalVar
import java.text.NumberFormat

class ChangingCpWhenEstimatedWarningFragment : GetStartedBaseFragment() {

    override fun getTitleText(): CharSequence? = getStringFromRes(R.string.title_warning_changing_estimated_cp_state)
    override fun getSubTitleText(): CharSequence? {
            // With no saved baseline, the subtitle is null.
            val trainingBaseline = GlobalVar.savedTrainingBaseline ?: return null
            // Values print as whole numbers with locale grouping, e.g. 1234 becomes "1,234" in
            // English locales.
            val formatter = NumberFormat.getInstance().apply {
                maximumFractionDigits = 0
                minimumFractionDigits = 0
            }
            return getStringFromRes(
                R.string.description_warning_changing_estimated_cp_state,
                formatter.format(trainingBaseline.cp.roundToIntOrZero()) + getStringFromRes(R.string.unit_only_watt),
                formatter.format(trainingBaseline.cpAuto.roundToIntOrZero()) + getStringFromRes(R.string.unit_only_watt)
            )
    }
    override var secondaryButtonTextSequence: CharSequence? = getStringFromRes(R.string.go_back)
    override var primaryButtonText: CharSequence?  = getStringFromRes(R.string.primary_button_warning_changing_estimated_cp_state)

    override var onSecondaryButtonClicked: (() -> Unit)? = {
        activity?.onBackPressed()
    }

    /**
     * The result is set before finish so it reaches the caller.
     */
    override var onPrimaryButtonClicked: (() -> Unit)? = {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }
}
