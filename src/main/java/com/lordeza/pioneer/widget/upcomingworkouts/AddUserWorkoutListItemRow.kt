package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.glance.layout.RowScope
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout

/** Row content of a user workout entry showing its title. */
internal class AddUserWorkoutListItemRow (private val widget: UpcomingCalendarWidgetWidget,
                                          private val item: UserWorkoutInfoWithWorkout,
                                          private val context: Context, private val current: Long) {
    /**
     * Runs in the caller's RowScope; all drawing is left to the widget's AddWorkoutTitle.
     */
    @Composable
    fun RowScope.invoke() {
        // current is passed through unchanged.
        widget.AddWorkoutTitle(
            item,
            context,
            current
        )
    }
}
