/*
 * Maps label strings from the service onto enum entries, each with a color parsed from a hex code.
 */
package com.lordeza.pioneer.model.workout

import android.graphics.Color
import com.lordeza.pioneer.extensions.equalsIgnoreCase

enum class RecommendedWorkoutLabel(
    val serviceString: String,
    private val colorHex: String,
) {
    BEST_MATCH("Best match", "#00CD77"),
    HARDER("Harder", "#EFE05A"),
    HARDEST("Hardest", "#FF0000"),
    EASIER("Easier", "#00CD77"),
    EASIEST("Easiest", "#197BF6"),
    NONE("Generated", "#197BF6");

    /**
     * Parsed again on every access; BEST_MATCH and EASIER share one hex code, so they get the same
     * color.
     */
    val color get() = Color.parseColor(colorHex)


    companion object {
        // Returns the first entry whose serviceString matches by equalsIgnoreCase; when nothing
        // matches, NONE is returned.
        fun getRecommendedWorkoutLabel(serviceString: String?) =
            entries.firstOrNull { it.serviceString.equalsIgnoreCase(serviceString) } ?: NONE
    }
}
