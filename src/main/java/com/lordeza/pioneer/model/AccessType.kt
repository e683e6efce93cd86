/*
 * Maps access types to service ids that are looked up in access lists.
 */
package com.lordeza.pioneer.model

enum class AccessType(val serviceId: String) {
    DISTRIBUTOR_OFFER ("dist_offer"),
    STRYDER ("stryder"),
    ANDROID_BETA("android-beta"),
    ;

    /**
     * Uses an exact, case-sensitive match; an empty list gives false.
     */
    fun isContainedIn(accessTypeStrings: List<String>) : Boolean {
        return accessTypeStrings.firstOrNull { it == serviceId } != null
    }
}
