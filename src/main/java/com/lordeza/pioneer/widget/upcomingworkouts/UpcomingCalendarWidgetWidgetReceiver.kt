package com.lordeza.pioneer.widget.upcomingworkouts

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * Recieve actions from the OS and update the widget.
 */
class UpcomingCalendarWidgetWidgetReceiver : GlanceAppWidgetReceiver() {

    /**
     * System widget broadcasts received here are handled by this GlanceAppWidget.
     */
    override val glanceAppWidget: GlanceAppWidget = UpcomingCalendarWidgetWidget()
}
