/*
 * Shows the final screen after a successful pairing, using the shared layout from DuoBaseFragment.
 * Its one button reports success to the caller and closes the activity.
 */
package com.lordeza.pioneer.settings.duopairing

import android.app.Activity

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes

class DuoPodPairSuccessfulFragment : DuoBaseFragment() {
    override var imageResId = R.drawable.ic_duo_pod_successful_pairing
    override var titleStr: String = this.getNonNullContext().getString(R.string.title_pair_success)
    /**
     * The device label is inserted as a format argument into the success message.
     */
    override var descriptionStr = this.getStringFromRes(R.string.message_duo_pod_successful_pairing,
        this.getNonNullContext().getString(R.string.label_phone_or_tablet))

    /**
     * RESULT_OK is set before finish so that an activity started for a result receives OK.
     */
    override var buttonDefs = listOf(
        ButtonDef(
            text = this.getNonNullContext().getString(R.string.action_continue),
            buttonDefType = ButtonDefType.PRIMARY,
            clickListener = { _ ->
                this.activity?.setResult(Activity.RESULT_OK)
                this.activity?.finish()
            }
        )
    )
}
