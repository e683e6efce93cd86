/*
 * Jumps the calendar list to an index, flags the changed item to animate once, then scrolls to it
 * again one second later.
 */
package com.lordeza.pioneer.calendar

import androidx.recyclerview.widget.LinearLayoutManager
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.util.DrawUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

internal suspend fun CalendarFragment.scrollToDateAndAnimate(
    index: Int,
    itemChanged: DefaultAdapterItem?
) {
    (recyclerBinding.recyclerView?.layoutManager as? LinearLayoutManager)?.run {
        // Offset is the normal margin times a constant, rounded to pixels, measured from the
        // list's top.
        scrollToPositionWithOffset(
            index,
            (DrawUtil.marginNormal * CalendarFragment.STICKY_MONTH_HEADER_TIMES_NORMAL_MARGIN).roundToInt()
        )
    }

    //don't call this inside the coroutine below - we want to execute immediately
    itemChanged?.animateOnce = true
    withContext(Dispatchers.IO) {
        scrollToDateDelayed(index)
    }
}
