package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.glance.layout.RowScope
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout

/** Row content of a user workout entry showing its title.
 *
 * Runs in the caller's RowScope; all drawing is left to the widget's AddWorkoutTitle.
 */
internal fun UpcomingCalendarWidgetWidget.WorkoutListItemNameContent(
                                          item: UserWorkoutInfoWithWorkout,
                                          context: Context, current: DpSize): @Composable RowScope.() -> Unit = {
        // current is passed through unchanged.
        AddWorkoutTitle(
            item,
            context,
            current
        )
}
