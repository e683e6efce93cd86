/*
 * Shows a failure screen with an image, title, description and two buttons after a firmware update
 * or download fails. newInstance stores the error text and an update flag in the arguments.
 * onCreate reads them back to fill titleStr and descriptionStr, and throws
 * MissingArgumentException if they are absent. The buttons report TRY_AGAIN or SKIP through
 * generateEvent, while backResult supplies BACK.
 */
package com.lordeza.pioneer.wizard.firmware_update

import android.os.Bundle
import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment
import com.lordeza.pioneer.wizard.MissingArgumentException

class FirmwareUpdateUnsuccessfulFragment : ImageTitleDescriptionButtonsFragment() {

    /**
     * Outcomes the screen can report to whoever handles its events.
     */
    enum class Result {
        TRY_AGAIN,
        SKIP,
        BACK
    }

    companion object {

        private const val ERROR_BUNDLE_KEY   = "error"
        private const val IS_UPDATE_BUNDLE_KEY = "is_update"

        /**
         * error becomes the description text shown as is, and isUpdate picks between the update
         * and download failure titles.
         */
        fun newInstance(error : String, isUpdate : Boolean) : FirmwareUpdateUnsuccessfulFragment {
            return FirmwareUpdateUnsuccessfulFragment().addArguments {
                putString(ERROR_BUNDLE_KEY, error)
                putBoolean(IS_UPDATE_BUNDLE_KEY, isUpdate)
            } as FirmwareUpdateUnsuccessfulFragment
        }
    }

    override val backResult: Result = Result.BACK

    override var imageResId         = R.drawable.ic_onboarding_update_firmware_fail
    override lateinit var titleStr : String
    override lateinit var descriptionStr: String
    /**
     * Primary button reports TRY_AGAIN and secondary reports SKIP.
     */
    override var buttonDefs : List<ButtonDef> = listOf(
        ButtonDef(getNonNullContext().getString(R.string.action_try_again), ButtonDefType.PRIMARY, clickListener = View.OnClickListener { generateEvent(Result.TRY_AGAIN) }),
        ButtonDef(getNonNullContext().getString(R.string.action_skip), ButtonDefType.SECONDARY, clickListener = View.OnClickListener { generateEvent(Result.SKIP) })
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Error string
            val errorStr = arguments?.getString(ERROR_BUNDLE_KEY)
            // The let block ends in an assignment and yields Unit, so the elvis throw below fires
            // only when the error string is null.
            errorStr?.let { error ->
                val isUpdate = arguments?.getBoolean(IS_UPDATE_BUNDLE_KEY) ?: throw MissingArgumentException(this, IS_UPDATE_BUNDLE_KEY)

                // Bundle.getBoolean defaults to false, so a missing flag gives the
                // download-failure title; newInstance(msg, true) gives the update-failure title.
                titleStr = getNonNullContext().getString(if (isUpdate) R.string.title_firmware_update_failure else R.string.title_firmware_download_failure)
                descriptionStr = error
            }
                ?:
                throw MissingArgumentException(this, ERROR_BUNDLE_KEY)
        }
        else {
            // A fragment with no arguments at all is reported as missing the error key.
            throw MissingArgumentException(this, ERROR_BUNDLE_KEY)
        }
    }
}
