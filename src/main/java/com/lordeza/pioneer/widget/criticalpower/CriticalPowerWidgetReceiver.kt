/*
 * Tells the Glance framework that this receiver's widget instances are rendered by
 * CriticalPowerWidget.
 */
package com.lordeza.pioneer.widget.criticalpower

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class CriticalPowerWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CriticalPowerWidget()
}
