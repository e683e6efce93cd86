/*
 * Callbacks for a row's "more" and "add" taps.
 */
package com.lordeza.pioneer.workout_lib

interface MoreAddOptionTappable {
    fun onMoreTapped()
    fun onAddTapped()
}
