/*
 * Connects RunningStressBalanceWidget to Android's app widget broadcasts through Glance's receiver
 * base class.
 */
package com.lordeza.pioneer.widget.rsb

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class RunningStressBalanceWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * Glance renders and updates this receiver's widgets through this instance.
     */
    override val glanceAppWidget: GlanceAppWidget = RunningStressBalanceWidget()
}
