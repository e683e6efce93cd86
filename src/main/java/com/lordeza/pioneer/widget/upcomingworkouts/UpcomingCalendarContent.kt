/*
 * Builds the widget's top-level Glance layout as an extension on UpcomingCalendarWidgetWidget, so
 * the widget instance is handed down to UpcomingCalendarWidgetItemsContent along with the items,
 * size and context.
 */
package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.padding
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.widget.glanceutil.appWidgetBackgroundModifier

/** The widget's content: one clickable column holding the day list. */
@Composable
internal fun UpcomingCalendarWidgetWidget.UpcomingCalendarContent(
    allItems: List<Any>,
    current: DpSize,
    context: Context,
) {
        // Tapping anywhere in the column opens MainActivity with no action parameters;
        // padding(0.dp) adds no space beyond the background modifier, and children are centered
        // both ways.
        Column(
            modifier = appWidgetBackgroundModifier().padding(0.dp).clickable(actionStartActivity<MainActivity>(actionParametersOf())),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // allItems is passed on unchanged along with current.
            UpcomingCalendarWidgetItemsContent(allItems, current, this@UpcomingCalendarContent, context)
        }
}
