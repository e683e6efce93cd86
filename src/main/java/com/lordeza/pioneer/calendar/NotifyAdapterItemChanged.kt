/*
 * Tells the fragment's adapter to redraw the item at position.
 */
package com.lordeza.pioneer.calendar

suspend fun notifyAdapterItemChanged(fragment: CalendarFragment, position: Int) {
    fragment.adapter.notifyItemChanged(position)
}
