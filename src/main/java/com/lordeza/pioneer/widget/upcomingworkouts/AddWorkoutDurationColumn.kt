package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.glance.layout.ColumnScope
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout

/** Column content of a user workout entry showing its duration.
 *
 * Draws into the caller's column through the widget's AddWorkoutDuration, passing the text
 * size on unchanged.
 */
internal fun UpcomingCalendarWidgetWidget.WorkoutDetailBottomSecondContent(
    item: UserWorkoutInfoWithWorkout,
    context: Context, workoutDetailTextSize: TextUnit
): @Composable ColumnScope.() -> Unit = {
        AddWorkoutDuration(item, context, workoutDetailTextSize)
}
