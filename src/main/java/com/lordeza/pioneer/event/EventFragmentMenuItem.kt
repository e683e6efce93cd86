/*
 * Menu actions for the event screen, each with a title string and an optional tint colour.
 */
package com.lordeza.pioneer.event

import androidx.annotation.ColorRes
import com.lordeza.pioneer.R

enum class EventFragmentMenuItem(
    val titleStringRes: Int,
    @ColorRes val colorRes: Int? = null
) {
    EDIT(R.string.action_edit),
    DELETE(R.string.action_delete, R.color.colorRed)
}
