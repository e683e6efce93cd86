/*
 * Lists the choices offered when creating a filter, each with its label's string resource.
 */
package com.lordeza.pioneer.filter.create

import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class CreateFilterSaveOption(@StringRes val displayNameStringRes: Int) {
    APPLY(R.string.action_apply),
    APPLY_AND_SAVE(R.string.action_apply_and_save),
    ;
}
