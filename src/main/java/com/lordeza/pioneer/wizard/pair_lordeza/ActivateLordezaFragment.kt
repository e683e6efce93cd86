package com.lordeza.pioneer.wizard.pair_lordeza

import android.view.View
import androidx.annotation.DrawableRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment

/**
 * Onboarding step that asks whether to activate the foot pod. Each button reports one Result
 * through generateEvent.
 */
class ActivateLordezaFragment : ImageTitleDescriptionButtonsFragment() {


    @DrawableRes override var imageResId: Int = R.drawable.ic_onboarding_activate_lordeza
    /**
     * These strings are resolved when the instance is constructed, not when its view is created.
     */
    override var titleStr = nonNullContext.getString(R.string.title_activate)
    override var descriptionStr: String = nonNullContext.getString(R.string.activate_step1)
    override var buttonDefs = listOf(
            ButtonDef(nonNullContext.getString(R.string.action_continue), ButtonDefType.PRIMARY, clickListener = View.OnClickListener { generateEvent(Result.CONTINUE) }),
            ButtonDef(nonNullContext.getString(R.string.action_skip), ButtonDefType.SECONDARY, clickListener = View.OnClickListener { generateEvent(Result.SKIP) })
    )
    /**
     * Reported when the user navigates back instead of pressing a button.
     */
    override val backResult: Result = Result.BACK


    enum class Result {

        /** The user wants to continue and start activating the foot pod  */
        CONTINUE,

        /** The user wants to bail on using the foot pod  */
        SKIP,

        /** The user wants to get the hell out of here  */
        BACK
    }
}
