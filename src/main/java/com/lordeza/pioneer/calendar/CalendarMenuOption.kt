/*
 * Lists the calendar menu actions. Each has a sort position, a title string and an optional string
 * passed into that title, plus a text colour that defaults to the standard text colour and an
 * optional trailing icon.
 */
package com.lordeza.pioneer.calendar

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.lordeza.pioneer.R

enum class CalendarMenuOption(
    val sortOrder: Int,
    val titleStringRes: Int,
    val titleArgsStringRes: Int? = null,
    @ColorRes val colorRes: Int = R.color.colorText,
    @DrawableRes val endImageRes: Int? = null
) {
    START_RUN(0, R.string.action_start_run, endImageRes = R.drawable.ic_icon_start_run),
    NEW_WORKOUT(
        1, R.string.title_add_item, R.string.title_workout,
        endImageRes = R.drawable.ic_icon_add_workout
    ),
    ADD_EVENT(2, R.string.action_add_event, endImageRes = R.drawable.ic_icon_add_event),
    ADD_TRAINING_PLAN(
        3, R.string.title_add_item, R.string.title_training_plan,
        endImageRes = R.drawable.ic_icon_add_training_plan
    ),
    SYNC_LORDEZA(
        4, R.string.title_sync_lordeza,
        endImageRes = R.drawable.ic_icon_sync_lordeza
    ),
    ADD_MANUAL_RUN(5, R.string.title_add_run_manually, endImageRes = R.drawable.ic_metric_run_count),

    REFRESH_CALENDAR(
        6, R.string.action_refresh_calendar,
        endImageRes = R.drawable.ic_icon_refresh_calendar
    );

    /**
     * The argument resource is resolved first and passed as a format argument to the title. For
     * example, NEW_WORKOUT formats title_add_item with the title_workout text. Titles without
     * placeholders ignore the extra argument.
     */
    fun getDisplayText(context: Context): String {
        return context.getString(
            titleStringRes,
            titleArgsStringRes?.let { context.getString(it) }
        )
    }
}
