/*
 * Base row model: a layout resource plus an index identifying the row.
 */
package com.lordeza.pioneer.workoutbuilder.duration

import androidx.annotation.LayoutRes

abstract class WorkoutPropItem(
    @LayoutRes
    val itemViewRes: Int,
    open val index: Int
)
