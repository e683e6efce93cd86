/*
 * Lists the actions offered in the workout summary menu, each with a sort position, title, colour,
 * an optional paid feature it requires and a third-party flag that defaults to true.
 * getSortedOptions returns the entries ordered by sortOrder and drops those that do not fit the
 * workout: only one of the two treadmill tag actions is kept, and DUPLICATE is removed for
 * workouts in the get-started or back-to-running process.
 */
package com.lordeza.pioneer.training_plans

import com.lordeza.pioneer.R
import com.lordeza.pioneer.membership.PaidFeature

/**
 * Enum class for any option available underneath the [WorkoutSummaryFragment] menu
 * @param titleStringRes is the value for the stringResource value.
 * @param colorRes the color that correlates to the stringRes.
 */
enum class WorkoutSummaryMoreOption(val sortOrder: Int,
                                       val titleStringRes: Int,
                                       val colorRes: Int = R.color.colorWhite,
                                       val requiresPaidFeature: PaidFeature? = null,
                                        val isThirdPartyEnabled: Boolean = true) {
    /**
     * Entries passing false here have isThirdPartyEnabled false; entries that omit that argument
     * keep the default true.
     */
    EDIT(0, R.string.action_edit, R.color.colorWhite, PaidFeature.WORKOUT_LIBRARY, false),
    START_RUN(1, R.string.action_start_run, R.color.colorWhite, null),
    RESCHEDULE(2, R.string.action_reschedule, R.color.colorWhite, null, false),
    DUPLICATE(3, R.string.title_duplicate, R.color.colorWhite, PaidFeature.WORKOUT_LIBRARY, false),
    SAVE_TO_LIBRARY(4, R.string.title_save_to_library, R.color.colorWhite, PaidFeature.WORKOUT_LIBRARY),
    SHARE(5, R.string.action_share, R.color.colorWhite, null),
    VIEW_DETAILS(6, R.string.title_view_details, R.color.colorWhite, null),
    TAG_AS_TREADMILL_WORKOUT(7, R.string.title_tag_as_treadmill_workout, R.color.colorWhite, PaidFeature.WORKOUT_LIBRARY,
        false),
    REMOVE_TREADMILL_WORKOUT_TAG(8, R.string.title_remove_treadmill_workout_tag, R.color.colorWhite, PaidFeature.WORKOUT_LIBRARY, false),
    HOW_TO(9, R.string.action_how_to, R.color.colorWhite, null),
    /**
     * The only entry whose colour is not colorWhite.
     */
    DELETE(10, R.string.action_delete, R.color.colorRed, null, false);

    companion object {

        /**
         * Example: isTreadmillWorkout true with the process flag false returns 10 of the 11
         * entries, omitting TAG_AS_TREADMILL_WORKOUT; false omits REMOVE_TREADMILL_WORKOUT_TAG
         * instead. A null process flag is handled like false, because it is compared with == true.
         */
        fun getSortedOptions(isTreadmillWorkout: Boolean = false,
                             isPartOfGetStartedOrBackToRunningProcess: Boolean? = false
        ): List<WorkoutSummaryMoreOption> {
            // Ordering comes from sortOrder rather than declaration order, so changing a sortOrder
            // value moves that option in the menu.
            return values()
                .sortedBy { it.sortOrder }
                .filterNot {
                    (it == REMOVE_TREADMILL_WORKOUT_TAG && !isTreadmillWorkout) || (it == TAG_AS_TREADMILL_WORKOUT && isTreadmillWorkout) ||
                            (it == DUPLICATE && isPartOfGetStartedOrBackToRunningProcess == true)
                }
        }
    }
}
