/*
 * Renders a DatePicker list item opened on a start date and bounded by minimum and maximum dates,
 * passing each user pick to a callback as a LocalDate; items are matched by id.
 */
package com.lordeza.pioneer.items

import android.view.View
import android.widget.DatePicker
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.util.DateUtil
import org.threeten.bp.LocalDate

class LordezaDatePicker(val id: String,
                      val localDateStart: LocalDate,
                      val maxDate: LocalDate,
                      val minDate: LocalDate,
                      val onDateChanged: (date: LocalDate) -> Unit)
    : DefaultAdapterItem(R.layout.item_date_picker) {

    override fun setupWith(itemView: View) {
        val cYear = localDateStart.year
        // A start date of 15 March gives cMonth 3, which init receives as 2.
        val cMonth = localDateStart.monthValue
        val cDay = localDateStart.dayOfMonth

        // If the layout has no datePicker, the safe calls below skip all of the setup.
        val datePicker = itemView.findViewById<DatePicker?>(R.id.datePicker)
        // Set max date on the calendar view
        datePicker?.maxDate = (DateUtil.localDateToTimestamp(maxDate, true) * 1000)

        // Both DateUtil results are multiplied by 1000 because DatePicker takes its bounds in
        // epoch milliseconds.
        datePicker?.minDate = (DateUtil.localDateTimeToTimestamp(minDate.atStartOfDay()) * 1000)

        // DatePicker months are zero-based, LocalDate months are one-based
        datePicker?.init(cYear, cMonth - 1, cDay) { _, year, month, day ->
            val localDateSelected = LocalDate.of(year, month + 1, day)
            onDateChanged(localDateSelected)
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return when(oldItem) {
            is LordezaDatePicker -> id == oldItem.id
            else -> false
        }
    }

    /**
     * Any other LordezaDatePicker counts as unchanged, so new dates alone do not mark the item as
     * changed.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is LordezaDatePicker
    }
}
