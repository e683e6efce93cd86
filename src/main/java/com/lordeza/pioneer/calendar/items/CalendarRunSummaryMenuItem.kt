/*
 * Lists the actions offered on a run summary, each with a numeric id, a string resource and an
 * optional colour. It also filters them by whether the run is paired to a workout or an event.
 */
package com.lordeza.pioneer.calendar.items

import com.lordeza.pioneer.R

enum class CalendarRunSummaryMenuItem(
    val identifier: Int,
    val menuDisplayString: Int,
    val colorRes: Int? = null
) {
    DELETE(0, R.string.action_delete, R.color.colorRed),
    SHARE(1, R.string.action_share),
    PAIR_TO_(2, R.string.action_pair_to),
    UNPAIR_WORKOUT(3, R.string.action_un_pair_workout),
    UNPAIR_EVENT(4, R.string.action_unpair_event),
    ;

    companion object {
        fun getMenuItems(
            isPairedToWorkout: Boolean,
            isPairedToEvent: Boolean
        ): List<CalendarRunSummaryMenuItem> {
            // Declaration order is kept. A run paired only to a workout gets DELETE, SHARE and
            // UNPAIR_WORKOUT. An unpaired run gets DELETE, SHARE and PAIR_TO_.
            val menuItems = CalendarRunSummaryMenuItem.values().filter { menuItem ->
                if (!isPairedToEvent && menuItem == UNPAIR_EVENT) {
                    return@filter false
                }
                if ((isPairedToWorkout || isPairedToEvent) && menuItem == PAIR_TO_) {
                    return@filter false
                }
                if (!isPairedToWorkout && menuItem == UNPAIR_WORKOUT) {
                    return@filter false
                }
                return@filter true
            }
            return menuItems
        }

        /**
         * first throws NoSuchElementException when no entry has this identifier.
         */
        fun getItemById(itemId: Int): CalendarRunSummaryMenuItem {
            return values().first {
                itemId == it.identifier
            }
        }
    }
}
