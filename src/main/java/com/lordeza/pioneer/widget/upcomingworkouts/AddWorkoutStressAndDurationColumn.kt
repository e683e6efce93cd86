package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.glance.layout.ColumnScope
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout

/** Column content of a user workout entry showing its stress followed by its duration. */
internal class AddWorkoutStressAndDurationColumn (private val widget: UpcomingCalendarWidgetWidget,
                                                  private val item: UserWorkoutInfoWithWorkout,
                                                  private val context: Context, private val workoutDetailTextSize: TextUnit) {
    /**
     * Both parts share one column and the same text size.
     */
    @Composable
    fun ColumnScope.invoke() {
        // Call order sets vertical order: stress sits above duration, and swapping the calls swaps
        // them.
        widget.AddWorkoutStress(item, context, workoutDetailTextSize)
        widget.AddWorkoutDuration(item, context, workoutDetailTextSize)
    }
}
