/*
 * Immutable row model that pairs display text and a selected flag with an arbitrary payload.
 */
package com.lordeza.pioneer.custom_views.selector

data class ItemSelector(
    val text: String,
    val isSelected: Boolean,
    val any: Any
)
