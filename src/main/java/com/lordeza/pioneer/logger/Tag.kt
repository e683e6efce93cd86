/*
 * Lists logging categories, each pairing the text printed in the log tag with a preference key. A
 * true preference under that key suppresses that category's logs.
 */
package com.lordeza.pioneer.logger

enum class Tag(val str: String, val prefStr: String) {
    LORDEZA("Lordeza", "logging_pref_lordeza"),
    BILLING("Lordeza Billing", "logging_pref_billing"),
    ACTIVITY_LIFECYCLE("Lordeza Activity Lifecycle", "logging_pref_activity_lifecycle"),
    FRAGMENT_LIFECYCLE("Lordeza Fragment Lifecycle", "logging_pref_fragment_lifecycle"),
    MEMBERSHIP("Lordeza Membership", "logging_pref_membership"),
    FIRMWARE("Lordeza FW", "logging_pref_firmware"),
    LOCALE("Lordeza Locale", "logging_pref_locale"),
    DOWNLOAD("Lordeza Download Runs", "logging_pref_download"),
    CALENDAR("Lordeza Calendar", "logging_pref_calendar"),
    MIXPANEL("Lordeza Mixpanel", "logging_pref_mixpanel"),
    /**
     * Here the printed text and the preference key are the same string.
     */
    OFFLINE_SYNC("OFFLINE_SYNC", "OFFLINE_SYNC"),
    SYNC("SYNC", "SYNC"),
}
