/*
 * Lists the actions for a phase week, each with a title string and an optional text colour; only
 * DELETE sets one, red.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class PhaseWeekMenuOption(
    @StringRes val titleStringRes: Int,
    @ColorRes val colorRes: Int? = null
) {
    CREATE_COPY_TO(R.string.create_week_copy_to),
    DELETE(R.string.action_delete, R.color.colorRed)
}
