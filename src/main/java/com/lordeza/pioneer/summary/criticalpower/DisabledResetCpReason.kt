/*
 * Enumerates three cases, each tied to a string resource id that callers read through
 * titleStringRes for display text.
 */
package com.lordeza.pioneer.summary.criticalpower

import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class DisabledResetCpReason(@StringRes val titleStringRes: Int) {
    PALLADINO_PLAN(R.string.disabled_reset_cp_button_palladino_plan),
    GETTING_NEW_CP_ONGOING(R.string.disabled_reset_cp_button_getting_new_cp),
    ESTIMATED_CP(R.string.disabled_reset_cp_button_estimated_cp)
}
