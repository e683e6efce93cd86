package com.lordeza.pioneer.room

import androidx.annotation.Keep

/**
 * Holds one pain report. Every field is optional and defaults to null.
 */
@Keep
data class PainInfo (
        val level: Int? = null,
        val side: PainSideInfo? = null,
        val location: BodyPart? = null
)
