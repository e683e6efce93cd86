/*
 * Shows the failure screen of the purchase wizard: an image, a fixed title, a caller-supplied
 * description and two buttons, each reporting a Result through generateEvent. The back action
 * reports BACK. Create it through newInstance so the description is stored in the fragment
 * arguments, where onCreate expects it. An instance built without that argument throws in
 * onCreate.
 */
package com.lordeza.pioneer.wizard.membership_purchase

import android.os.Bundle
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment
import com.lordeza.pioneer.wizard.MissingArgumentException

/**
 * Purchase failed fragment
 */
class PurchaseFailedFragment : ImageTitleDescriptionButtonsFragment() {

    /**
     * DONE and CONTACT_SUPPORT come from the two buttons, and BACK comes from backResult.
     */
    enum class Result {
        DONE, CONTACT_SUPPORT, BACK
    }

    override var imageResId = R.drawable.ic_membership_failure
    override var titleStr: String = getStringFromRes(R.string.title_uh_oh)
    /**
     * This is filled only in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var descriptionStr: String
    override var buttonDefs: List<ButtonDef> = listOf(
        ButtonDef(
            text = getStringFromRes(R.string.action_done),
            buttonDefType = ButtonDefType.PRIMARY,
            clickListener = {
                generateEvent(Result.DONE)
            }
        ), ButtonDef(
            text = getStringFromRes(R.string.title_contact_support),
            buttonDefType = ButtonDefType.SECONDARY,
            clickListener = {
                generateEvent(Result.CONTACT_SUPPORT)
            }
        )
    )

    override val backResult = Result.BACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both null arguments and a missing key end in MissingArgumentException.
        descriptionStr = arguments?.getString(DESCRIPTION_BUNDLE_KEY) ?: throw MissingArgumentException(this, DESCRIPTION_BUNDLE_KEY)
    }

    companion object {
        private const val DESCRIPTION_BUNDLE_KEY = "description"

        /**
         * Keeping the text in the arguments rather than a field means it is restored when the
         * framework recreates the fragment.
         */
        fun newInstance(descriptionStr: String): PurchaseFailedFragment = PurchaseFailedFragment().addArguments {
            putString(DESCRIPTION_BUNDLE_KEY, descriptionStr)
        }
    }
}
