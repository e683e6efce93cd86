/*
 * Kinds of selector rows, keyed by the indexes 0 to 3.
 */
package com.lordeza.pioneer.workoutbuilder.duration

enum class SelectorType(val index: Int) {
    TYPE(0), DISTANCE(1), DURATION_PICKER(2), EMPTY(3);

    companion object {
        /**
         * Scans the entries for a matching index, so an unmatched index such as 4 returns null.
         */
        fun getSelectorTypeByIndex(index: Int) = entries.firstOrNull { index == it.index }
    }
}
