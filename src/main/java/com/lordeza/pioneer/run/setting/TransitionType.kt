/*
 * Lists the two trigger kinds: elapsed duration or covered distance.
 */
package com.lordeza.pioneer.run.setting

enum class TransitionType {
    DURATION,
    DISTANCE
}
