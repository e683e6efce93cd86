/*
 * Identifies the hour, minute and second picker parts by the indexes 0, 1 and 2.
 */
package com.lordeza.pioneer.workoutbuilder.duration

enum class InnerPickerType(val index: Int) {
    HOUR(0), MINUTE(1), SECOND(2)
}
