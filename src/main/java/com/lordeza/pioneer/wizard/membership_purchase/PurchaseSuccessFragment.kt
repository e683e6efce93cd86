/*
 * Shows the success screen of the purchase wizard: an image, a fixed title, a caller-supplied
 * description and one Continue button that reports CONTINUE through generateEvent. The back action
 * reports BACK. The description has to arrive in the arguments, so newInstance is the way to
 * create it; without that argument, onCreate throws MissingArgumentException.
 */
package com.lordeza.pioneer.wizard.membership_purchase

import android.os.Bundle
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment
import com.lordeza.pioneer.wizard.MissingArgumentException

/**
 * Purchase success fragment
 */
class PurchaseSuccessFragment : ImageTitleDescriptionButtonsFragment() {

    /**
     * CONTINUE comes from the only button, and BACK comes from backResult.
     */
    enum class Result {
        CONTINUE, BACK
    }

    override var imageResId = R.drawable.ic_membership_success
    override var titleStr: String = getStringFromRes(R.string.title_success)
    /**
     * This is assigned in onCreate, so reading it sooner throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var descriptionStr: String

    override var buttonDefs: List<ButtonDef> = listOf(
        ButtonDef(
            text = nonNullContext.getString(R.string.action_continue),
            buttonDefType = ButtonDefType.PRIMARY,
            clickListener = {
                generateEvent(Result.CONTINUE)
            }
        )
    )
    override val backResult = Result.BACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null arguments and an absent key fail the same way.
        descriptionStr = arguments?.getString(DESCRIPTION_BUNDLE_KEY) ?: throw MissingArgumentException(this, DESCRIPTION_BUNDLE_KEY)
    }

    companion object {
        private const val DESCRIPTION_BUNDLE_KEY = "description"

        /**
         * The description goes into the fragment arguments, so it survives recreation by the
         * framework.
         */
        fun newInstance(descriptionStr: String): PurchaseSuccessFragment = PurchaseSuccessFragment().addArguments {
            putString(DESCRIPTION_BUNDLE_KEY, descriptionStr)
        }
    }
}
