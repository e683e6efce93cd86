/*
 * Lists the actions offered in a calendar event's menu, each with an id, a label and an optional
 * color; DELETE is shown in red.
 */
package com.lordeza.pioneer.calendar.items

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class CalendarEventMenuItem(val identifier: Int, @StringRes val menuDisplayString: Int, @ColorRes val colorRes: Int? = null) {
    DELETE(0, R.string.action_delete, R.color.colorRed);

    companion object {
        fun getItemById(itemId: Int): CalendarEventMenuItem {
            // first throws NoSuchElementException when no entry has the given id.
            return values().first { itemId == it.identifier }
        }
    }
}
