package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.padding
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.widget.glanceutil.appWidgetBackgroundModifier

class UpcomingCalendarWidgetContentLambda(
    private val allItems: List<Any>?,
    private val current: Long,
    private val widget: UpcomingCalendarWidgetWidget,
    private val context: Context,
) {
    @Composable
    operator fun invoke() {
        // The whole column is clickable and starts MainActivity with no parameters, so a tap
        // anywhere on the widget opens the app.
        Column(
            modifier = appWidgetBackgroundModifier().padding(0.dp).clickable(actionStartActivity<MainActivity>(actionParametersOf())),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // allItems may be null and is passed on unchanged along with current.
            UpcomingCalendarWidgetItemsContent(allItems, current, widget, context)
        }
    }
}
