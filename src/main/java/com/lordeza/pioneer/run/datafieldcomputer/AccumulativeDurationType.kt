/*
 * Lists the two accumulation scopes, per lap or whole activity, each tied to a localized title.
 */
package com.lordeza.pioneer.run.datafieldcomputer

import android.content.Context
import com.lordeza.pioneer.R

enum class AccumulativeDurationType(val titleStringRes: Int) {
    LAP(R.string.title_lap),
    OVERALL(R.string.title_overall);

    fun getTitle(context: Context): String = context.getString(titleStringRes)
}
