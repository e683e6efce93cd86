/*
 * Shows the loading screen used while a new account is set up, with its own title and no real
 * failure result.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import com.lordeza.pioneer.LoadingFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getNonNullContext

class SettingUpAccountFragment : LoadingFragment() {
    // region Unsupported Enum Implementation
    override val failureResult: NotUsed = NotUsed.NOT_USED

    /**
     * Its single value exists only to fill the failureResult type.
     */
    enum class NotUsed {
        NOT_USED
    }
    // endregion

    override val titleStr: String = getNonNullContext().getString(R.string.onboard_title_set_up_account)
}
