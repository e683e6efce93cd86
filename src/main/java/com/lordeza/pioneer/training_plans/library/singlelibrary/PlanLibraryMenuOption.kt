/*
 * Lists the actions for a plan library, each with a sort position, an optional title resource, a
 * color and a flag for options that apply only to custom collections.
 */
package com.lordeza.pioneer.training_plans.library.singlelibrary

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class PlanLibraryMenuOption(
    val sortOrder: Int,
    @StringRes val titleStringRes: Int? = null,
    @ColorRes val colorRes: Int = R.color.colorWhite,
    val isOnlyCustomCollectionOption: Boolean = false
) {

    DELETE(1, R.string.action_delete, R.color.colorRed, true),

    COPY_ID(2);

    /**
     * COPY_ID returns a fixed label; any other option uses its string resource, or an empty string
     * when the resource or the context is null.
     */
    fun getDisplayName(context: Context?): String {

        if (this == COPY_ID) {
            return "Copy ID"
        }

        return if (titleStringRes != null) {
            context?.getString(titleStringRes)
        } else {
            ""
        } ?: ""
    }

}
