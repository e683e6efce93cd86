package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.glance.layout.ColumnScope
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout

/** Column content of a user workout entry showing its stress followed by its duration.
 *
 * Both parts share one column and the same text size.
 */
internal fun UpcomingCalendarWidgetWidget.WorkoutDetailCenteredContent(
    item: UserWorkoutInfoWithWorkout,
    context: Context, workoutDetailTextSize: TextUnit
): @Composable ColumnScope.() -> Unit = {
        // Call order sets vertical order: stress sits above duration, and swapping the calls swaps
        // them.
        AddWorkoutStress(item, context, workoutDetailTextSize)
        AddWorkoutDuration(item, context, workoutDetailTextSize)
}
