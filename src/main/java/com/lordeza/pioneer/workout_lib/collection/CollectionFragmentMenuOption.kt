/*
 * Lists the actions of the collection menu. Each has a sort position, an optional title string, a
 * colour that is white unless set, and a flag for whether it only applies to custom collections.
 * DELETE is the only option shown in red.
 */
package com.lordeza.pioneer.workout_lib.collection

import android.content.Context

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.lordeza.pioneer.R

enum class CollectionFragmentMenuOption(val sortOrder: Int, @StringRes val titleStringRes: Int? = null, @ColorRes val colorRes: Int = R.color.colorWhite, val isOnlyCustomCollectionOption: Boolean = false) {
    CHANGE_NAME(0, R.string.title_rename, isOnlyCustomCollectionOption = true),
    SORT_BY(1, R.string.title_sort_by, isOnlyCustomCollectionOption = false),
    DELETE(2, R.string.action_delete, R.color.colorRed, isOnlyCustomCollectionOption = true),
    COPY_ID(3, R.string.title_copy_id, isOnlyCustomCollectionOption = false);

    /**
     * Returns an empty string when either the title resource or the context is null.
     */
    fun getDisplayName(context: Context?) = titleStringRes?.let { context?.getString(it) }.orEmpty()
}
