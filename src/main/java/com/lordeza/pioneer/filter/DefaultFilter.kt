/*
 * Defines the fixed set of built-in filters. Each entry pairs a title string resource with a
 * constant UUID, a list of activity types and a favorites-only flag. The companion lookup reports
 * whether a given UUID belongs to one of these entries.
 */
package com.lordeza.pioneer.filter

import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.ActivityType
import java.util.UUID

enum class DefaultFilter(
    @StringRes val titleStringRes: Int,
    val identifier: UUID,
    val runTypes: List<ActivityType> = emptyList(),
    val favoritesOnly: Boolean = false
) {
    LONG_RUN_ID(
        titleStringRes = R.string.title_plural_run_type_long,
        identifier = UUID.fromString("9e9988b2-ab43-487d-bf64-a8f421d2203c"),
        runTypes = arrayListOf(ActivityType.LONG)
    ),
    EASY_AND_RECOVERY_ID(
        titleStringRes = R.string.title_easy_and_recovery_runs,
        identifier = UUID.fromString("3b3e6297-d17f-41a2-a282-099efd57f5a9"),
        runTypes = arrayListOf(ActivityType.EASY, ActivityType.RECOVERY)
    ),
    RACES_AND_TIME_TRIALS_ID(
        titleStringRes = R.string.title_races_and_time_trials,
        identifier = UUID.fromString("304c6775-6c13-40a4-9baf-d306214dcfd3"),
        runTypes = arrayListOf(ActivityType.RACE, ActivityType.TIME_TRIAL)
    ),
    FAVORITES_ID(
        titleStringRes = R.string.calendar_filter_title_favorites,
        identifier = UUID.fromString("461a08ef-0e6f-43bc-95dd-459e6c129ddf"),
        favoritesOnly = true
    ),
    /**
     * This entry leaves runTypes as the empty list and favoritesOnly as false, which are the
     * constructor defaults.
     */
    ACTIVE_DAYS_ID(
        titleStringRes = R.string.calendar_filter_title_active_days,
        identifier = UUID.fromString("2eacc415-b9b5-46b1-9418-ba952583dabd")
    );

    companion object {
        /**
         * Scans all five entries in order and returns true when an identifier equals uuid, or
         * false when none match.
         */
        fun isDefaultFilterUuid(uuid: UUID) =
            DefaultFilter.values().find { it.identifier == uuid } != null
    }
}
