/*
 * Prepares one widget instance before any battery data exists: tapping anywhere on the layout
 * opens MainActivity, and the main text shows "--%".
 */
@file:JvmName("LordezaPodBatteryWidgetKt")

package com.lordeza.pioneer.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R

/**
 * Request code 0 with FLAG_UPDATE_CURRENT makes every widget id share one PendingIntent to
 * MainActivity.
 */
internal fun updateLordezaPodBatteryWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
    // let's construct an intent
    val launchIntent = Intent(context, MainActivity::class.java)

    // and a pending intent
    val pendingItem = PendingIntent.getActivity(
        context, 0,
        launchIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    // Construct the RemoteViews object
    val views = RemoteViews(context.packageName, R.layout.lordeza_pod_battery_widget)

    // bind it to the widget's root layout
    views.setOnClickPendingIntent(R.id.batteryWidgetRelativeLayout, pendingItem)

    // Placeholder until updateWidgetBatteryWith draws a level.
    views.setTextViewText(R.id.appwidget_text, "--%")

    // Updates only this id, whereas the later battery redraw targets all instances by component.
    appWidgetManager.updateAppWidget(appWidgetId, views)
}
