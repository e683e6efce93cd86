/*
 * Four transition states, each with a fixed step number from 0 to 3.
 */
package com.lordeza.pioneer.run

enum class TransitionStates(val step: Int) {
    START(0),

    GROW(1),
    END(2),
    END_GROW(3)
}
