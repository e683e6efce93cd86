/*
 * Lists the actions offered on a long press of a training plan, each with a sort position, label
 * and color.
 */
package com.lordeza.pioneer.training_plans.library

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.lordeza.pioneer.R

enum class LongPressTrainingPlanOption(val sortOrder: Int, @StringRes val titleStringRes: Int, @ColorRes val colorRes: Int = R.color.colorWhite) {
    DELETE(0, R.string.action_delete, R.color.colorRed)
}
