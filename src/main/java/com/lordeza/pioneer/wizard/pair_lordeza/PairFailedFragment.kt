/*
 * Shows the wizard step for a failed pairing, whose message joins a fixed failure text with an
 * error string. The error comes in through the arguments that newInstance sets, and onCreate reads
 * it, so the fragment must be built with newInstance. The buttons report TRY_AGAIN or SKIP through
 * generateEvent, and back navigation reports BACK.
 */
package com.lordeza.pioneer.wizard.pair_lordeza

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment
import com.lordeza.pioneer.wizard.MissingArgumentException

class PairFailedFragment : ImageTitleDescriptionButtonsFragment() {


    @DrawableRes
    override var imageResId: Int = R.drawable.ic_onboarding_pairing_unsuccessful
    override var titleStr: String = nonNullContext.getString(R.string.title_pair_failure)
    /**
     * This is lateinit because its text needs the fragment arguments, which are read only in
     * onCreate; reading it earlier throws.
     */
    override lateinit var descriptionStr: String
    override var buttonDefs = listOf(
            ButtonDef(nonNullContext.getString(R.string.action_try_again), ButtonDefType.PRIMARY, clickListener = View.OnClickListener { generateEvent(Result.TRY_AGAIN) }),
            ButtonDef(nonNullContext.getString(R.string.action_skip), ButtonDefType.SECONDARY, clickListener = View.OnClickListener { generateEvent(Result.SKIP) })
    )
    override val backResult = Result.BACK


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val failureType = nonNullContext.getString(R.string.label_phone_or_tablet)
        // The failure template takes the phone or tablet label as its format argument.
        val onboardMsgPairingFailed = nonNullContext.getString(R.string.onboard_msg_pairing_failed, failureType)

        // A missing arguments bundle and a missing error key both end in MissingArgumentException
        // instead of a blank message.
        val errorMsg = arguments?.getString(ERROR_BUNDLE_KEY)
                ?: throw MissingArgumentException(this, ERROR_BUNDLE_KEY)

        // The error text follows the template text after a single space.
        descriptionStr = "$onboardMsgPairingFailed $errorMsg"
    }


    enum class Result {
        TRY_AGAIN,
        SKIP,
        BACK
    }


    companion object {

        private const val ERROR_BUNDLE_KEY = "error"


        /**
         * Stores the error under the same key that onCreate reads.
         */
        fun newInstance(error: String): PairFailedFragment {
            return PairFailedFragment().addArguments {
                putString(ERROR_BUNDLE_KEY, error)
            }
        }
    }
}
