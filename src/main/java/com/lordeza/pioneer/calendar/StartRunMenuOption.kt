package com.lordeza.pioneer.calendar

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.lordeza.pioneer.R

/**
 * Options of the calendar's start-run menu; only OUTDOOR starts an outdoor run.
 */
enum class StartRunMenuOption(
    val sortOrder: Int,
    val titleStringRes: Int,
    @ColorRes val colorRes: Int = R.color.colorText,
    @DrawableRes val endImageRes: Int? = null
) {
    OUTDOOR(0, R.string.workout_title_outdoor_run, endImageRes = R.drawable.ic_icon_outdoor_run),
    INDOOR(1, R.string.workout_title_indoor_run, endImageRes = R.drawable.ic_icon_indoor_run)
}
