/*
 * Defines the options of a workout's menu, each with a string resource for its label and a color
 * resource that defaults to the text color, with DELETE shown in red.
 */
package com.lordeza.pioneer.summary

import android.content.Context
import com.lordeza.pioneer.R

enum class UserWorkoutMenuOptions(val stringRes: Int, val optionColor: Int = R.color.colorText) {
    VIEW(R.string.action_view),
    SWAP_PICK(R.string.action_swap_pick),
    RESTORE_TO_ORIGINAL_WORKOUT(R.string.action_restore_to_original_workout),
    EDIT(R.string.action_edit),
    DELETE(R.string.action_delete, R.color.colorRed),
    ;

    fun getDisplayName(nonNullContext: Context): String = nonNullContext.getString(stringRes)
}
