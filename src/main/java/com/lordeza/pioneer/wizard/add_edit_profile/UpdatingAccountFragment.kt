/*
 * Loading screen for the account update step, giving LoadingFragment a title from string resources
 * and a fixed single-value failure result.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import com.lordeza.pioneer.LoadingFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getNonNullContext

class UpdatingAccountFragment : LoadingFragment() {
    enum class NotUsed {
        NOT_USED
    }

    override val titleStr: String = getNonNullContext().getString(R.string.title_update_account)
    override val failureResult: NotUsed = NotUsed.NOT_USED
}
