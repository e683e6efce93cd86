/*
 * Holds pain severity and the affected body parts per side, defaulting to empty LEFT and RIGHT
 * lists.
 */
package com.lordeza.pioneer.run_report

import com.lordeza.pioneer.room.BodyPart
import com.lordeza.pioneer.room.PainSideInfo

data class PainInfoScreen(
    val severity: Int = 0,
    val pains: Map<PainSideInfo, List<BodyPart>> = hashMapOf(
        PainSideInfo.LEFT to arrayListOf<BodyPart>(),
        PainSideInfo.RIGHT to arrayListOf<BodyPart>()
    )
)
