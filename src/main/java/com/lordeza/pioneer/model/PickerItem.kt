/*
 * Pairs an untyped, nullable payload with the text shown for it.
 */
package com.lordeza.pioneer.model

data class PickerItem(
        var data: Any?,
        var displayText: String
)
