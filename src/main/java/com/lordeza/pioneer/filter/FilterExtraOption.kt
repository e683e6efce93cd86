/*
 * Enumerates extra options, each with a title string resource; only CREATE_NEW_FILTER exists.
 */
package com.lordeza.pioneer.filter

import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class FilterExtraOption(@StringRes val titleStringRes: Int) {
    CREATE_NEW_FILTER(titleStringRes = R.string.action_create_new_filter)
}
