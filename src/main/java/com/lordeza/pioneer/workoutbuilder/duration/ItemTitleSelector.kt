/*
 * A list entry holding a title and its selectable options, shown with the
 * item_spread_out_selector_container layout.
 */
package com.lordeza.pioneer.workoutbuilder.duration

import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.selector.ItemSelector

data class ItemTitleSelector(
    override val index: Int,
    val title: String,
    val options: List<ItemSelector>
) : WorkoutPropItem(R.layout.item_spread_out_selector_container, index)
