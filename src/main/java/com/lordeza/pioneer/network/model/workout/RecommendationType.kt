/*
 * Maps service strings to recommendation types through a companion lookup that ignores letter
 * case.
 */
package com.lordeza.pioneer.network.model.workout

import com.lordeza.pioneer.extensions.equalsIgnoreCase

enum class RecommendationType(val serviceString: String) {
    EASY("easy"),
    WORKOUT("workout"),
    LONG("long"),
    NONE("none"),
    INVALID("invalid");

    companion object {
        fun serviceStringToRecommendationType(serviceString: String?): RecommendationType? {
            // When no entry's string matches, this returns null rather than INVALID, so callers
            // must handle null.
            return entries.firstOrNull { it.serviceString.equalsIgnoreCase(serviceString) }
        }
    }
}
