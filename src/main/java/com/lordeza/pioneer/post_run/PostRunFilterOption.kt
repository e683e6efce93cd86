/*
 * Lists two post-run filter options, each tied to a string resource that getDisplayName resolves
 * into text through a given Context.
 */
package com.lordeza.pioneer.post_run

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class PostRunFilterOption(@StringRes val displayNameStringRes: Int) {
    EDIT_METRIC(R.string.title_edit_metrics),
    VIEW_FULL_SCREEN(R.string.title_view_full_screen);

    fun getDisplayName(context: Context): String = context.getString(displayNameStringRes)
}
