/*
 * Lays out one workout entry as a name row above a details row. The details row takes one of two
 * shapes depending on whether the widget is wider than thinMode, and it always ends with the
 * workout drawing. Each piece comes from a widget method that returns a scoped content lambda,
 * which is invoked with the enclosing Row or Column so its output lands in that container.
 */
package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.sp
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout

@Composable
internal fun UpcomingCalendarWidgetWidget.UserWorkoutItemContent(
    current: DpSize,
    item: UserWorkoutInfoWithWorkout,
    context: Context
) {
        // Keeps a named reference because this is rebound inside the Row and Column lambdas below.
        val widget = this
        Row(horizontalAlignment = Alignment.Start) {
            with(widget) {
                // The returned lambda needs a row scope; passing this@Row emits the name inside
                // this row.
                widget.WorkoutListItemNameContent(item, context, current)(this@Row)
            }
        }

        // Uses the same strict comparison as the layout switch, so a width exactly at thinMode's
        // gives 8sp and the centered column.
        val detailFontSize = if (current.width > UpcomingCalendarWidgetWidget.thinMode.width) 12.sp else 8.sp

        // Details row; wide layouts get two bottom-aligned columns, thin ones a single centered column
        Row(horizontalAlignment = Alignment.Start) {
            if (current.width > UpcomingCalendarWidgetWidget.thinMode.width) {
                Column(verticalAlignment = Alignment.Bottom) {
                    with(widget) {
                        // These two bottom-aligned columns sit side by side, first then second,
                        // before the drawing.
                        widget.WorkoutDetailBottomContent(item, context, detailFontSize)(this@Column)
                    }
                }
                Column(verticalAlignment = Alignment.Bottom) {
                    with(widget) {
                        widget.WorkoutDetailBottomSecondContent(item, context, detailFontSize)(this@Column)
                    }
                }
            } else { // thinMode
                Column(verticalAlignment = Alignment.CenterVertically) {
                    with(widget) {
                        widget.WorkoutDetailCenteredContent(item, context, detailFontSize)(this@Column)
                    }
                }
            }
            // The drawing is added in both layouts, after the detail columns, so it comes last in
            // the row.
            Column(verticalAlignment = Alignment.Bottom) {
                with(widget) {
                    widget.AddWorkoutDrawing(item, context, current)
                }
            }
        }
    }
