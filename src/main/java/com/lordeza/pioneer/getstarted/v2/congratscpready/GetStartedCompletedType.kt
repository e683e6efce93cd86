/*
 * Completion kinds, passed as an Intent extra when the completed-workouts activity starts.
 */
package com.lordeza.pioneer.getstarted.v2.congratscpready

enum class GetStartedCompletedType {
    ALREADY_TRAINING,
    NO_TRAINING,
}
