/*
 * Enumerates the overflow actions for a library workout summary, each with a sort position, an
 * optional title resource, a custom-workout-only flag and a colour that defaults to white.
 */
package com.lordeza.pioneer.workout_lib.workout

import android.content.Context
import com.lordeza.pioneer.R

enum class LibraryWorkoutSummaryMoreOption(val sortOrder: Int, val titleStringRes: Int? = null, val onlyCustomWorkoutOption: Boolean = false, val colorRes: Int = R.color.colorWhite) {

    /**
     * EDIT and RESTORE_TO_ORIGINAL_GENERATED_WORKOUT share sortOrder 0.
     */
    EDIT(0, R.string.action_edit, true),
    RESTORE_TO_ORIGINAL_GENERATED_WORKOUT(0, R.string.action_restore_to_original_generated_workout, true),
    MOVE_TO(1, R.string.action_move_to, true),
    COPY_ID(2, R.string.title_copy_id),
    TAG_AS_TREADMILL_WORKOUT(3, R.string.title_tag_as_treadmill_workout, true),
    REMOVE_TREADMILL_WORKOUT_TAG(4, R.string.title_remove_treadmill_workout_tag, true),
    HOW_TO(5, R.string.action_how_to),
    DELETE(6, R.string.action_delete, true, R.color.colorRed);



    /**
     * Returns an empty string when there is no title resource or when context is null.
     */
    fun getDisplayName(context: Context?): String {
        return if (titleStringRes != null) {
            context?.getString(titleStringRes) ?: ""
        } else {
            ""
        }
    }
}
