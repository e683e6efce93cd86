/*
 * Lists the choices for which day a weekly summary starts on, shown to the user by name.
 */
package com.lordeza.pioneer.summary

import android.content.Context
import com.lordeza.pioneer.R
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle

enum class WeekSummaryStartDate(val dayOfWeek: DayOfWeek? = null, val displayNameRes: Int? = null) {
    MONDAY(DayOfWeek.MONDAY),
    TUESDAY(DayOfWeek.TUESDAY),
    WEDNESDAY(DayOfWeek.WEDNESDAY),
    THURSDAY(DayOfWeek.THURSDAY),
    FRIDAY(DayOfWeek.FRIDAY),
    SATURDAY(DayOfWeek.SATURDAY),
    SUNDAY(DayOfWeek.SUNDAY),
    TODAY_IS_LAST_DAY_OF_WEEK(displayNameRes = R.string.today_as_last_day_of_week),
    ;

    /**
     * A set displayNameRes takes priority; otherwise the weekday's full localized name is used, so
     * MONDAY gives Monday in an English locale. Every entry sets one of the two, which is what
     * keeps the !! from failing.
     */
    fun getDisplayName(context: Context): String =
        this.displayNameRes?.let { context.getString(it) }
                ?: this.dayOfWeek!!.getDisplayName(TextStyle.FULL, Locale.getDefault())

}
