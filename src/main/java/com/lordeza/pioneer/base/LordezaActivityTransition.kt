package com.lordeza.pioneer.base

/**
 * How a [LordezaActivity] leaves the screen when it finishes.
 */
enum class LordezaActivityTransition {
    DEFAULT,
    FADE
}
