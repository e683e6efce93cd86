/*
 * Lists the three CP modes, each pairing the identifier the service uses with string and color
 * resource IDs for display, and maps a service identifier back to its mode.
 */
package com.lordeza.pioneer.model

import com.lordeza.pioneer.R

enum class CPMode(
    val serviceId: String,
    val displayName: Int,
    val descriptionRes: Int,
    val shortDescriptionRes: Int,
    val colorRes: Int
) {
    ESTIMATION("estimated", R.string.estimated_cp, R.string.estimated_cp_description, R.string.estimated_cp_short_description, R.color.colorBlueEstimatedCp),
    AUTO("auto", R.string.auto_cp, R.string.auto_cp_description, R.string.auto_cp_short_description, R.color.colorLordezaOrange),
    MANUAL("manual", R.string.manual_cp, R.string.manual_cp_description, R.string.manual_cp_short_description, R.color.colorGray9299A2);

    companion object {
        /**
         * Matches serviceId exactly and case-sensitively, so a null or unknown value returns null
         * rather than a default mode.
         */
        fun getCpModeFromServiceId(serviceId: String?): CPMode? {
            return entries.firstOrNull { it.serviceId == serviceId }
        }
    }
}
