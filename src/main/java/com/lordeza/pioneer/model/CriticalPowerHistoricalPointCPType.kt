/*
 * Classifies a critical-power point from its source labels, and maps each class to the CPMode it
 * belongs to.
 */
package com.lordeza.pioneer.model

import com.lordeza.pioneer.extensions.equalsIgnoreCase

enum class CriticalPowerHistoricalPointCPType(val serviceId: String) {
    AUTO("auto"),
    MANUAL("manual"),
    RESET("reset"),
    ESTIMATION("estimation");

    fun getCpModeAssociated(): CPMode = when (this) {
        // A reset counts as automatic mode.
        RESET, AUTO -> CPMode.AUTO
        MANUAL -> CPMode.MANUAL
        ESTIMATION -> CPMode.ESTIMATION
    }

    companion object {
        /**
         * The checks run in priority order, AUTO then RESET then ESTIMATION, ignoring case. For
         * example, labels ["manual","Reset"] give RESET. Null, empty or unmatched sources give
         * MANUAL.
         */
        fun getCpType(sources: List<CriticalPowerHistoricalPoint.Source>?): CriticalPowerHistoricalPointCPType = when {
            sources?.any { it.label.equalsIgnoreCase(AUTO.serviceId) } == true -> AUTO
            sources?.any { it.label.equalsIgnoreCase(RESET.serviceId) } == true -> RESET
            sources?.any { it.label.equalsIgnoreCase(ESTIMATION.serviceId) } == true -> ESTIMATION
            else -> MANUAL
        }
    }
}
