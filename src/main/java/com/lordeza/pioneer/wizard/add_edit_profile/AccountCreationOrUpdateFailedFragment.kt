/*
 * Shows a failure screen after a profile account is created or updated, using the shared image,
 * title, description and buttons layout. newInstance stores the update flag and the error text in
 * the fragment arguments. onCreate reads them back, picks the title from the flag and shows the
 * error text unchanged as the description. The primary button emits TRY_AGAIN through
 * generateEvent, and backResult gives BACK.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import android.os.Bundle
import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment
import com.lordeza.pioneer.wizard.MissingArgumentException

class AccountCreationOrUpdateFailedFragment : ImageTitleDescriptionButtonsFragment() {

    companion object {
        private const val IS_UPDATE_BUNDLE_KEY = "is_update"
        private const val ERROR_BUNDLE_KEY = "error"

        /**
         * Both values travel in the arguments Bundle, so onCreate can read them again after the
         * fragment is recreated.
         */
        fun newInstance(isUpdate: Boolean, errorStr: String): AccountCreationOrUpdateFailedFragment =
            AccountCreationOrUpdateFailedFragment().addArguments {
                putBoolean(IS_UPDATE_BUNDLE_KEY, isUpdate)
                putString(ERROR_BUNDLE_KEY, errorStr)
            }
    }

    enum class Result {
        TRY_AGAIN,
        BACK
    }

    override var imageResId: Int = R.drawable.ic_onboarding_account_unsuccessful

    override lateinit var titleStr: String

    override lateinit var descriptionStr: String

    /**
     * There is one button, and clicking it emits TRY_AGAIN.
     */
    override var buttonDefs: List<ButtonDef> = listOf(
        ButtonDef(
            getNonNullContext().getString(R.string.action_try_again),
            ButtonDefType.PRIMARY,
            clickListener = View.OnClickListener { generateEvent(Result.TRY_AGAIN) }
        )
    )

    override val backResult: Result = Result.BACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing Bundle is reported under the update key. A missing flag alone is not an error:
        // getBoolean returns false, so the creation wording is used.
        val args = arguments ?: throw MissingArgumentException(this, IS_UPDATE_BUNDLE_KEY)
        val isUpdate = args.getBoolean(IS_UPDATE_BUNDLE_KEY)
        val errorStr = args.getString(ERROR_BUNDLE_KEY) ?: throw MissingArgumentException(this, ERROR_BUNDLE_KEY)

        // For example, isUpdate true gives title_update_unsuccessful and false gives
        // title_creation_unsuccessful.
        val titleRes = if (isUpdate) {
            R.string.title_update_unsuccessful
        } else {
            R.string.title_creation_unsuccessful
        }
        // titleStr and descriptionStr are lateinit, so they must be set here before anything reads
        // them.
        titleStr = getNonNullContext().getString(titleRes)
        descriptionStr = errorStr
    }
}
