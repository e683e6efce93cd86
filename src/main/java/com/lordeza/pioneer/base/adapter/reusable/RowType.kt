/*
 * Kinds of option rows; OptionsAdapter picks layout and binding from these.
 */
package com.lordeza.pioneer.base.adapter.reusable

enum class RowType {
    SECTION, SWITCH, CHECKBOX, CHECK, ACTION
}
