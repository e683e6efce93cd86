/*
 * Sets up the welcome onboarding screen with an image, a title, no description and a single
 * button. That button emits Result.CONTINUE through generateEvent.
 */
package com.lordeza.pioneer.wizard.onboarding

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment

class StartRunningFragment : ImageTitleDescriptionButtonsFragment() {
    enum class Result {
        CONTINUE, BACK
    }

    override var imageResId = R.drawable.ic_welcome_to_lordeza
    /**
     * The title is read through nonNullContext when the fragment object is constructed, not when
     * its view is created.
     */
    override var titleStr = nonNullContext.getString(R.string.title_welcome_to_lordeza_improve_running)
    /**
     * The description is empty, so this screen shows only its title text.
     */
    override var descriptionStr = ""
    override var buttonDefs = listOf(
        ButtonDef(
        nonNullContext.getString(R.string.action_got_it),
            ButtonDefType.PRIMARY,
            clickListener = { generateEvent(Result.CONTINUE) })
    )

    override val backResult = Result.BACK
}
