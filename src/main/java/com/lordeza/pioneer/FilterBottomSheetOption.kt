/*
 * Filter bottom sheet actions with a title string and an optional color; null sets no color.
 */
package com.lordeza.pioneer

import androidx.annotation.ColorRes

enum class FilterBottomSheetOption(
    val titleStringRes: Int,
    @ColorRes val colorRes: Int? = null
) {
    EDIT(R.string.action_edit),
    RESET(R.string.action_reset, colorRes = R.color.colorRed)
}
