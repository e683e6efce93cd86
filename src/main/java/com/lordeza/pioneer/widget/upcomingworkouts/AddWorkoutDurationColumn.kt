package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.glance.layout.ColumnScope
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout

/** Column content of a user workout entry showing its duration. */
internal class AddWorkoutDurationColumn (private val widget: UpcomingCalendarWidgetWidget,
                                         private val item: UserWorkoutInfoWithWorkout,
                                         private val context: Context, private val workoutDetailTextSize: TextUnit) {
    /**
     * Draws into the caller's column through the widget's AddWorkoutDuration, passing the text
     * size on unchanged.
     */
    @Composable
    fun ColumnScope.invoke() {
        widget.AddWorkoutDuration(item, context, workoutDetailTextSize)
    }
}
