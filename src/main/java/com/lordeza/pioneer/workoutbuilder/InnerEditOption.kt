/*
 * Lists which parts of a segment can be edited, each with its screen title string.
 */
package com.lordeza.pioneer.workoutbuilder

import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class InnerEditOption(@StringRes val titleRes: Int) {
    DURATION(R.string.title_duration),
    TARGET(R.string.target),
    TYPE(R.string.title_type)
}
