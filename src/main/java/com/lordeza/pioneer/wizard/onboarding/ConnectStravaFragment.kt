/*
 * Onboarding step that offers to connect a Strava account. It fills the image, title, description
 * and button properties of ImageTitleDescriptionButtonsFragment with strings read through
 * getStringFromRes, and each button passes a Result to generateEvent. Once the base view exists,
 * it moves the layout guideline to a fixed fraction of the parent.
 */
package com.lordeza.pioneer.wizard.onboarding

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment

class ConnectStravaFragment : ImageTitleDescriptionButtonsFragment() {

    enum class Result {
        CONNECT_STRAVA,
        SKIP_FOR_NOW,
        BACK
    }

    override val backResult = Result.BACK

    override var imageResId = R.drawable.ic_strava_big

    override var titleStr = getStringFromRes(R.string.onboarding_strava_connect_title)

    override var descriptionStr = getStringFromRes(R.string.onboarding_strava_connect_description)

    override var buttonDefs = listOf(
            ButtonDef(getStringFromRes(R.string.connect_account_action, ConnectedAccount.Strava.text), ButtonDefType.PRIMARY) {
                generateEvent(Result.CONNECT_STRAVA)
            },
            ButtonDef(getStringFromRes(R.string.action_skip_for_now), ButtonDefType.SECONDARY) {
                generateEvent(Result.SKIP_FOR_NOW)
            }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first, so the base setup is finished before the guideline is adjusted.
        super.onViewCreated(view, savedInstanceState)

        // Place the guideline at 40% of the parent
        (viewContentTitleDescriptionButtonsBinding.guideline.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.guidePercent = .4f
            // Assigning layoutParams back to the view applies the changed guidePercent.
            viewContentTitleDescriptionButtonsBinding.guideline.layoutParams = this
        }
    }
}
