/*
 * Renders a month header row in the calendar list, showing the row's date as month name and year.
 */
package com.lordeza.pioneer.calendar.items

import android.view.View
import android.widget.TextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.BackgroundRecyclerColorType
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

data class CalendarItemTitle(override val date: LocalDate) : CalendarRow(date, null, BackgroundRecyclerColorType.TITLE, R.layout.item_calendar_title) {

    override fun setupWith(itemView: View) {
        super.setupWith(itemView)

        // The pattern uses the default locale for the month name; if the layout lacks
        // monthYearText, the text is simply not set.
        itemView.findViewById<TextView>(R.id.monthYearText)?.text = DateTimeFormatter.ofPattern("MMMM yyyy").format(date)
    }

    /**
     * Titles carry no item, so CalendarRow.areItemsTheSame treats any two titles as the same item;
     * only the date decides whether the contents changed.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is CalendarItemTitle && oldItem.date == date
    }
}
