/*
 * Describes the entries of the library's more menu, each with a sort rank, an optional title
 * resource and a colour that defaults to white.
 */
package com.lordeza.pioneer.workout_lib

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R

/**
 * An enum to keep track of the 'more' options on the library page.
 */
enum class WorkoutLibraryFragmentMoreOption(val sortOrder: Int,
                                            @StringRes val titleStringRes: Int? = null,
                                            @ColorRes val colorRes: Int = R.color.colorWhite
) {
    /**
     * This entry has no title resource, because getDisplayString builds its label instead.
     */
    REORDER_COLLECTIONS(0),
    SORT_BY(1, R.string.title_sort_by);

    fun getDisplayString(context: Context): String {
        return when (this) {
            REORDER_COLLECTIONS -> context.getString(R.string.title_reorder_item, context.getString(R.string.title_collections))
            else -> titleStringRes?.let { context.getString(it) } ?: ""
        }
    }
}
