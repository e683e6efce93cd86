/*
 * Actions offered for a retired shoe, each with a title and optional colour.
 */
package com.lordeza.pioneer.shoes

import com.lordeza.pioneer.R

enum class RetiredShoeMenuOption(val titleStringRes: Int, val colorRes: Int? = null) {
    ACTION_RESTORE(R.string.action_restore),
    ACTION_DELETE(R.string.action_delete, colorRes = R.color.colorRed),
}
