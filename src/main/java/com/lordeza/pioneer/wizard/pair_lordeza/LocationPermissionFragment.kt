/*
 * Shows the wizard step that asks the user to grant the permission this flow needs, with the
 * wording chosen by the device's Android version. The overridden properties give the inherited
 * screen its picture, title, message and two buttons. Tapping a button reports ENABLE or SKIP
 * through generateEvent, and back navigation reports BACK through backResult.
 */
package com.lordeza.pioneer.wizard.pair_lordeza

import android.os.Build
import android.view.View
import androidx.annotation.DrawableRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment

class LocationPermissionFragment : ImageTitleDescriptionButtonsFragment() {


    @DrawableRes
    override var imageResId: Int = R.drawable.ic_onboarding_location_permission

    /**
     * Build.VERSION_CODES.S is API level 31, so a device at 31 or above gets the nearby devices
     * title and message, while one at API 30 gets the location ones; the description below makes
     * the same choice.
     */
    override var titleStr = nonNullContext.getString(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        R.string.alert_title_prompt_nearby_devices_permission
    else
        R.string.alert_title_prompt_location_permission)

    override var descriptionStr: String = nonNullContext.getString(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        R.string.message_permission_nearby_devices
    else
        R.string.location_permission_msg)

    /**
     * The buttons only report the user's choice and never request the permission themselves.
     */
    override var buttonDefs = listOf(
        ButtonDef(nonNullContext.getString(R.string.action_continue_to_enable), ButtonDefType.PRIMARY, clickListener = View.OnClickListener { generateEvent(Result.ENABLE) }),
        ButtonDef(nonNullContext.getString(R.string.action_skip), ButtonDefType.SECONDARY, clickListener = View.OnClickListener { generateEvent(Result.SKIP) })
    )
    override val backResult: Result = Result.BACK


    enum class Result {

        /** The user wants to enable the location permission  */
        ENABLE,

        /** The user wants to skip enabling the location permission */
        SKIP,

        /** The user wants to get the hell out of here  */
        BACK
    }
}
