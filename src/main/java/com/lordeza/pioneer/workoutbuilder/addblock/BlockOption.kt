/*
 * Actions offered in a default block's bottom sheet, each with its label and text colour.
 */
package com.lordeza.pioneer.workoutbuilder.addblock

import com.lordeza.pioneer.R

enum class BlockOption(val displayStringRes: Int, val textColor: Int = R.color.colorWhite) {
    EDIT_DEFAULTS(R.string.action_edit_defaults),
    SET_TO_DEFAULT(R.string.action_set_to_default, textColor = R.color.colorRed)
}
