/*
 * A list entry carrying only its index, using the item_empty layout.
 */
package com.lordeza.pioneer.workoutbuilder.duration

import com.lordeza.pioneer.R

data class EmptySeparator(
    override val index: Int
) : WorkoutPropItem(R.layout.item_empty, index)
