/*
 * Holds the picker items and a current index, both reassignable after construction.
 */
package com.lordeza.pioneer.model

data class PickerInfo(
        var items: List<PickerItem>,
        var currentIndex: Int
)
