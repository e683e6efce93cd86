/*
 * Binds one calendar row for a date, showing the short day name and day-of-month only on the first
 * row of that day and embedding another adapter item's view inside the row's container. After the
 * base setup, setupWith clears the container, sizes it by item type and adds the embedded view.
 * areContentsTheSame lets the adapter's diffing treat two rows as unchanged only when they match
 * in colour, date, first-of-day flag and embedded item.
 */
package com.lordeza.pioneer.calendar.items

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.BackgroundRecyclerColorType
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.logd
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class CalendarRowEntityEmbeddedItem(
    val isFirstItemOfDay: Boolean,
    anchorDate: LocalDate,
    viewBackgroundColor: BackgroundRecyclerColorType = BackgroundRecyclerColorType.PAR,
    calendarItem: CalendarItem? = null,
    val context: Context,
    val defaultAdapterItem: DefaultAdapterItem? = null
) : CalendarRow(anchorDate, calendarItem, viewBackgroundColor, R.layout.item_calendar_base_row) {

    override fun setupWith(itemView: View) {
        super.setupWith(itemView)

        val dayNameTxt = itemView.findViewById<TextView>(R.id.dayNameText)
        dayNameTxt?.visibleIf(isFirstItemOfDay)

        val dayOfMonthTxt = itemView.findViewById<AppCompatTextView>(R.id.dayOfMonthText)
        dayOfMonthTxt?.visibleIf(isFirstItemOfDay)


        // Labels are formatted only for the first row. With pattern "E" a date shows its short day
        // name in the default locale, and with "d" the 5th shows 5, without a leading zero.
        if (isFirstItemOfDay) {
            dayNameTxt?.text = DateTimeFormatter.ofPattern("E").format(date)
            dayOfMonthTxt?.text = DateTimeFormatter.ofPattern("d").format(date)
        }

        val constrainLayout = itemView.findViewById<LinearLayout>(R.id.mainCalendarItemContainer)
        // A recycled row still holds the view added at its last bind, so it is cleared before
        // anything is added.
        constrainLayout?.removeAllViews()

        if (defaultAdapterItem == null) {
            // With width 300 the "h,3:2" ratio makes the height 200. If the params are not
            // ConstraintLayout params, the cast gives null and no ratio is set.
            val layoutParams = constrainLayout?.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.apply {
                dimensionRatio = "h,3:2"
            }
        } else {
            // A new embedded view is built and bound on every bind and is never reused.
            val view = defaultAdapterItem.createItemView(context)
            defaultAdapterItem.setupWith(view)
            // Supplement rows drop the ratio, so their height follows the embedded view and the
            // container's other constraints.
            if (item?.itemItemType == CalendarItem.Type.Supplement) {
                val layoutParams = constrainLayout?.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.apply {
                    dimensionRatio = null
                }
            } else {
                val layoutParams = constrainLayout?.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.apply {
                    dimensionRatio = "h,3:2"
                }
            }
            // addView throws IllegalStateException when the view already has a parent. This is
            // logged so the bind can still finish.
            try {
                constrainLayout?.addView(view)
            } catch (e: IllegalStateException) {
                logd("Run Calendar Item Exception: ${e.message ?: ""} for date: $date")
            }
            animateViewOnceIfRequired(view)
        }
    }

    /**
     * The result is true only when both rows embed an item. If either row's defaultAdapterItem is
     * null, the ?: false makes the whole check false, so such rows are always redrawn.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if (oldItem is CalendarRowEntityEmbeddedItem) {
            indexColor == oldItem.indexColor &&
                date == oldItem.date &&
                isFirstItemOfDay == oldItem.isFirstItemOfDay &&
                (oldItem.defaultAdapterItem?.let { defaultAdapterItem?.areContentsTheSame(it) } ?: false) &&
                (oldItem.defaultAdapterItem?.let { defaultAdapterItem?.areItemsTheSame(it) } ?: false)
        } else {
            false
        }
    }

}
