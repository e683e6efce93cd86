/*
 * Sets up an onboarding screen that offers a membership. The image, title, description and two
 * buttons are supplied as overrides of the shared image-title-description-buttons screen. Each
 * button reports its choice by passing a Result value to generateEvent.
 */
package com.lordeza.pioneer.wizard.onboarding

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment

class MembershipAvailableFragment : ImageTitleDescriptionButtonsFragment() {

    /**
     * The outcomes this screen can report. DATA_ONLY is the one sent when the user skips the
     * purchase.
     */
    enum class Result {
        BUY_MEMBERSHIP, DATA_ONLY, BACK
    }

    override var imageResId = R.drawable.ic_onboarding_membership_available
    override var titleStr = getStringFromRes(R.string.title_lordeza_membership_available_now)
    override var descriptionStr = getStringFromRes(R.string.msg_lordeza_membership_available_now)
    /**
     * The primary button emits BUY_MEMBERSHIP and the secondary skip button emits DATA_ONLY. No
     * button emits BACK.
     */
    override var buttonDefs = listOf(
        ButtonDef(
            getStringFromRes(R.string.action_continue_to_purchase),
            ButtonDefType.PRIMARY,
            clickListener = { generateEvent(Result.BUY_MEMBERSHIP) }),
        ButtonDef(
            getStringFromRes(R.string.action_skip_for_now),
            ButtonDefType.SECONDARY,
            clickListener = { generateEvent(Result.DATA_ONLY) })
    )

    override val backResult = Result.BACK
}
