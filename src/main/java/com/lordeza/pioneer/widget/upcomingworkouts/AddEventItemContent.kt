/*
 * Builds the two-row body of an upcoming event entry in a Glance widget, drawn inside the caller's
 * column. The first row shows an optional 14dp priority icon beside the event name, cut to one
 * line. The second row shows the event distance formatted for the app's global measurement unit:
 * the value first, then a smaller unit label. Text colors come from color resources through
 * ColorUtil.
 */
package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.lordeza.pioneer.R
import com.lordeza.pioneer.formatters.RaceDistanceMetric
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.MeasurementUnit

/** Content of an upcoming event entry: priority icon and name, then the race distance with its unit. */
@Composable
internal fun ColumnScope.EventItemContent(
                                    item: UserEventDetail,
                                    context: Context) {
        Row() {
            // When the user event has no priority, the icon column is skipped and the name starts
            // at the row's left edge.
            item.userEvent.priority?.let { it ->
                Column( verticalAlignment = Alignment.CenterVertically) {
                    Image( provider = ImageProvider(it.titleImageRes),  contentDescription = context.getString(R.string.event_priority),          // image
                        modifier = GlanceModifier.height(14.dp).width(14.dp).padding(top = 4.dp,end = 2.dp, bottom = 0.dp)
                    )
                }
            }
            Column( verticalAlignment = Alignment.CenterVertically) {
                Text(item.eventAndCourse.event.name, modifier = GlanceModifier ,
                    style = TextStyle(color = ColorUtil.getComposeColorProvider(R.color.colorText), fontSize = 12.sp), maxLines = 1)
            }
        }
        Row() {
            // The unit is read from global state on each composition, so a changed unit shows only
            // after the widget is composed again.
            val distanceMetric   = RaceDistanceMetric(item.eventAndCourse.event.distance, MeasurementUnit.getGlobalVarUnit())
            // A null formatted value becomes an empty string, which leaves only the unit label
            // visible.
            val distanceTitle    = distanceMetric.formattedString ?: ""
            val distanceTitLable = distanceMetric.getUnitString(context)
            Text(distanceTitle, modifier = GlanceModifier.padding(end = 2.dp),
                style = TextStyle(color = ColorUtil.getComposeColorProvider(R.color.colorTextSecondary), fontSize = 12.sp), maxLines = 1
            )
            // The label is 8sp against the value's 12sp and uses the tertiary color, so it reads
            // as a suffix.
            Text(distanceTitLable, modifier = GlanceModifier.padding(end = 2.dp),
                style = TextStyle(color = ColorUtil.getComposeColorProvider(R.color.colorTextTertiary), fontSize = 8.sp), maxLines = 1
            )
        }
    }
