/*
 * Defines a wizard step that shows a fixed image, title and description with two buttons. Continue
 * and Skip each report their Result through generateEvent, and going back reports BACK.
 */
package com.lordeza.pioneer.wizard.watch_setup

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment

class LordezaZonesFragment : ImageTitleDescriptionButtonsFragment() {

    override var imageResId = R.drawable.ic_power_in_run_mode
    override var titleStr = getNonNullContext().getString(R.string.onboard_garmin_data_field_title)
    override var descriptionStr = getNonNullContext().getString(R.string.onboard_garmin_data_field_msg)
    /**
     * The primary button reports CONTINUE and the secondary button reports SKIP.
     */
    override var buttonDefs = listOf(
        ButtonDef(getNonNullContext().getString(R.string.action_continue), ButtonDefType.PRIMARY) { generateEvent(Result.CONTINUE) },
        ButtonDef(getNonNullContext().getString(R.string.action_skip), ButtonDefType.SECONDARY) { generateEvent(Result.SKIP) }
    )

    override val backResult = Result.BACK

    /**
     * These are the only outcomes this step emits.
     */
    enum class Result {
        CONTINUE,
        SKIP,
        BACK
    }
}
