/*
 * Selects which check indicator CheckboxItem draws and when it shows.
 */
package com.lordeza.pioneer.items

enum class CheckboxType {
    CHECKBOX, CHECK, SINGLE_CHECKBOX, BLUE_ROUNDED_CHECK
}
