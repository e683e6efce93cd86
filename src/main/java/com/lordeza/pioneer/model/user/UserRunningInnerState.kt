/*
 * Enumerates the running and not-running sub-states, each resolving its title string through a
 * Context.
 */
package com.lordeza.pioneer.model.user

import android.content.Context
import com.lordeza.pioneer.R

@Suppress("EnumEntryName")
enum class UserRunningInnerState(val titleRes: Int) {
    RUNNING(R.string.title_running),
    NOT_RUNNING(R.string.title_not_running);

    fun getString(context: Context) = context.getString(titleRes)
}
