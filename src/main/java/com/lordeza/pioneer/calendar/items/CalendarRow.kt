/*
 * Base for calendar list rows: binds the click handler and background color, and decides row
 * identity from the wrapped calendar item.
 */
package com.lordeza.pioneer.calendar.items

import android.view.View
import com.lordeza.pioneer.base.adapter.reusable.BackgroundRecyclerColorType
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import org.threeten.bp.LocalDate

/**
 * item may be null for rows that wrap no entry, such as titles; indexColor defaults to TITLE.
 */
abstract class CalendarRow(open val date: LocalDate, val item: CalendarItem? = null, open val indexColor: BackgroundRecyclerColorType = BackgroundRecyclerColorType.TITLE, layoutRes: Int) : DefaultAdapterItem(layoutRes) {

    override fun setupWith(itemView: View) {
        // Resets the click handler, since views are reused and could otherwise keep a handler from
        // an earlier row.
        itemView.setLordezaOnClickListener(null)

        itemView.setBackgroundColor(indexColor.colorInt)
    }

    /**
     * Identity is item type plus item id; two rows whose item is null both compare as null and
     * therefore match.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if (oldItem is CalendarRow) {
            oldItem.item?.itemItemType == item?.itemItemType && oldItem.item?.itemId == item?.itemId
        } else {
            false
        }
    }
}
