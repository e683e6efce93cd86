/*
 * Renders the upcoming-calendar widget's scrollable body from one mixed list, picking each row's
 * look from the runtime type of its element. Titles and descriptions are drawn here as plain text.
 * Workout and event entries are handed to the widget's own item builders. The widget's current
 * size is passed through so that text and workout rows can shrink in thin layouts.
 */
package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.ColorUtil

/**
 * List order is display order; the element type alone decides how each row is drawn.
 */
@Composable
internal fun ColumnScope.UpcomingCalendarWidgetItemsContent(
    allItems: List<Any>,
    current: DpSize,
    widget: UpcomingCalendarWidgetWidget,
    context: Context
) {
        // Rows are built by index rather than by element, so the position can set the title's top
        // padding.
        LazyColumn(modifier = GlanceModifier.fillMaxSize()) {
            items(allItems.size) { index -> // The first title gets no top padding
                val item = allItems[index]
                when (item) {
                    is WidgetTitle -> {
                        Column {
                            with(widget) {
                                val titleText = item.titleString
                                // Titles use a fixed 12sp tertiary colour whatever the widget
                                // width, with 2dp top spacing after the first row.
                                Text(
                                    text = titleText,
                                    style = TextStyle(color = ColorUtil.getComposeColorProvider(R.color.colorTextTertiary), fontSize = 12.sp),
                                    modifier = GlanceModifier.padding(start = 0.dp, top = if (index == 0) 0.dp else 2.dp, end = 4.dp, bottom = 0.dp)
                                )
                            }
                        }
                    }
                    is WidgetDescription -> {
                        with(widget) {
                            val titleText = item.descriptionString
                            // Only a width strictly above thinMode's gets 14sp; a widget exactly
                            // as wide as thinMode still gets 12sp.
                            Text(
                                text = titleText,
                                style = TextStyle(color = ColorUtil.getComposeColorProvider(R.color.colorTextSecondary), fontSize = if (current.width > UpcomingCalendarWidgetWidget.thinMode.width) 14.sp else 12.sp),
                                modifier = GlanceModifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
                            )
                        }
                    }
                    is UserWorkoutInfoWithWorkout -> {
                        with(widget) {
                            // The current size is passed on so the workout row can choose its own
                            // wide or thin layout.
                            widget.AddUserWorkoutListItem(item, context, current)
                        }
                    }
                    is UserEventDetail -> {
                        with(widget) {
                            // Event rows get no size, so they are laid out the same at every
                            // width.
                            widget.AddEventItem(item, context)
                        }
                    }
                    else -> { /* Do nothing */ }
                }
            }
        }
    }
