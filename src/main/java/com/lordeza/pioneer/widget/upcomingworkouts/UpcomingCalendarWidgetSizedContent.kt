/*
 * Reads the widget's current size and passes it, with context and items, to the widget's content
 * setup.
 */
package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.glance.LocalSize

class UpcomingCalendarWidgetSizedContent(
    private val widget: UpcomingCalendarWidgetWidget,
    private val context: Context,
    private val allItems: List<Any>,
) {
    @Composable
    operator fun invoke() {
        // LocalSize is a composition local, so it can only be read inside composition.
        val size = LocalSize.current

        widget.SetUpUpcomingCalendarWidgetWidgetContent(context, allItems, size)
    }
}
