/*
 * Defines the actions offered on a recommended workout summary and selects which apply. Each
 * action has a sort position, a label, an icon and a member-only flag.
 */
package com.lordeza.pioneer.summary.recommendedworkout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.Source

enum class RecommendedWorkoutOption(val sortOrder: Int, @StringRes val displayName: Int, @DrawableRes val iconRes: Int, val onlyMemberAccess: Boolean = true) {
    START_WORKOUT(0, R.string.title_start_run, R.drawable.ic_icon_start_run, false),
    SCHEDULE_TODAY(1, R.string.title_schedule_today, R.drawable.ic_add_to_calendar, false),
    SAVE_TO_COLLECTION(2, R.string.title_save_to_collection, R.drawable.ic_save_to_library);

    companion object {
        fun getOptionsFor(source: Source, hasAccessToWorkoutLibrary: Boolean): List<RecommendedWorkoutOption> {
            // Only SAVE_TO_COLLECTION keeps the default member-only flag. It survives only with
            // library access and a non-USER source, while the other two always remain, ordered by
            // sortOrder.
            return values().filterNot { (it.onlyMemberAccess && !hasAccessToWorkoutLibrary) || (source == Source.USER && it == SAVE_TO_COLLECTION) }
                .sortedBy { it.sortOrder }
        }
    }
}
