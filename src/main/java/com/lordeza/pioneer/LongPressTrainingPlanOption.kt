/*
 * Long-press actions for a training plan, ordered by sortOrder; the color defaults to white.
 */
package com.lordeza.pioneer

import androidx.annotation.ColorRes

enum class LongPressTrainingPlanOption(val sortOrder: Int, val titleStringRes: Int, @ColorRes val colorRes: Int = R.color.colorWhite
) {
    DELETE(0, R.string.action_delete, R.color.colorRed)
}
