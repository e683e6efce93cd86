/*
 * A list entry for the item_picker_with_title layout, holding MinMaxValFormatter values plus a
 * title and a description that both default to null.
 */
package com.lordeza.pioneer.workoutbuilder.duration

import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.MinMaxValFormatter

data class PickerWithTitle(
    override val index: Int,
    val minMaxValFormatters: List<MinMaxValFormatter>,
    val title: String? = null,
    val description: String? = null
) : WorkoutPropItem(R.layout.item_picker_with_title, index)
