/*
 * Starts the widget's Glance composition, handing the stored context and items to the size-aware
 * content.
 */
package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import androidx.glance.appwidget.provideContent

class UpcomingCalendarWidgetProvideGlanceContent(
    private val widget: UpcomingCalendarWidgetWidget,
    private val context: Context,private val allItems: List<Any>
) {
    suspend operator fun invoke() {
        widget.provideContent() {
            // A new holder is built each time this lambda composes and is invoked at once.
            UpcomingCalendarWidgetSizedContent(widget = widget, context = context, allItems= allItems).invoke()
        }
    }
    }
