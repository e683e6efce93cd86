/*
 * Declares two constant values, GET_STARTED and HOW_TO, with no other state.
 */
package com.lordeza.pioneer.workout_lib

enum class LibraryHelpCard {
    GET_STARTED,
    HOW_TO
}
