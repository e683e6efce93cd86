package com.lordeza.pioneer.wizard.pair_lordeza

import android.view.View
import androidx.annotation.DrawableRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment

/**
 * Offers pairing the Lordeza. PAIR and SKIP come from the buttons, and BACK comes from back
 * navigation.
 */
class PairLordezaFragment : ImageTitleDescriptionButtonsFragment() {


    @DrawableRes override var imageResId: Int = R.drawable.ic_onboarding_pair_lordeza
    override var titleStr: String = nonNullContext.getString(R.string.title_pair)
    /**
     * The format string takes the device label as its argument, the same label the pair-failed
     * message uses.
     */
    override var descriptionStr: String = nonNullContext.getString(R.string.onboard_msg_pair,
            nonNullContext.getString(R.string.label_phone_or_tablet))
    override var buttonDefs = listOf(
            ButtonDef(nonNullContext.getString(R.string.action_pair), ButtonDefType.PRIMARY, clickListener = View.OnClickListener { generateEvent(Result.PAIR) }),
            ButtonDef(nonNullContext.getString(R.string.action_skip), ButtonDefType.SECONDARY, clickListener = View.OnClickListener { generateEvent(Result.SKIP) })
    )
    override val backResult: Result = Result.BACK


    /** A list of events this Fragment can deliver to its listener  */
    enum class Result {

        /** The user wants to pair their Lordeza  */
        PAIR,

        /** The user doesn't want to pair their Lordeza, and wants to discard the paring/wizard process */
        SKIP,

        /** The user just wants to go back the previous step/wizard  */
        BACK
    }
}
