/*
 * Lists the actions offered in a workout recommendation menu. Each option is tied to a string
 * resource that getTitleString resolves through a Context.
 */
package com.lordeza.pioneer.summary

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.DrawUtil

enum class WorkoutRecommendationMenuOption(
    @param:StringRes val stringRes: Int,
) {
    SWAP_WITH_SCHEDULED_WORKOUT(R.string.title_swap_with_scheduled_workout),
    SCHEDULE_TODAY(R.string.title_schedule_today),
    ;

    fun getEndDrawable(hasMoreThanOneScheduledWorkoutToday: Boolean = false): Drawable? {
        // Only the swap option gets an arrow, and only when more than one workout is scheduled
        // today, so the default false yields no drawable.
        return if (hasMoreThanOneScheduledWorkoutToday && this == SWAP_WITH_SCHEDULED_WORKOUT) {
            DrawUtil.getDrawable(R.drawable.ic_more_info_arrow)
        } else {
            null
        }
    }

    fun getTitleString(nonNullContext: Context): String {
        return nonNullContext.getString(stringRes)
    }
}
