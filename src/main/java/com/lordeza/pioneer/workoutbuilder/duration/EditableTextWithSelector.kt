/*
 * Holds the data for a list row pairing an optional titled input with a titled list of options,
 * passing the item_editable_text_with_selector layout and its index to WorkoutPropItem.
 */
package com.lordeza.pioneer.workoutbuilder.duration

import android.text.InputType
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.selector.ItemSelector

/**
 * inputType defaults to decimal number entry, which matches currentValue being a nullable Double.
 */
data class EditableTextWithSelector(
    override val index: Int,
    val inputTitle: String?,
    val currentValue: Double?,
    val selectorTitle: String,
    val options: List<ItemSelector>,
    val inputType: Int = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
) : WorkoutPropItem(R.layout.item_editable_text_with_selector, index)
