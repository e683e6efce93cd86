package com.lordeza.pioneer.settings.internal

/**
 * Enumeration of internal setting categories
 *
 * @property sortOrder used for sorting the sections
 * @property title is the displayed title
 */
enum class InternalSettingSection(val sortOrder: Int, val title: String) {
    /**
     * Declaration order is not display order: sorting by sortOrder puts CALENDAR first and OTHER
     * last.
     */
    ANALYSIS(1, "Analysis"),
    CALENDAR(0, "Calendar"),
    OTHER(100, "Misc."),
    ONBOARDING(2, "Onboarding"),
    MEMBERSHIP(3, "MEMBERSHIP"),
    PLAYGROUND(4, "PLAYGROUND"),
    LOGGING(5, "Hide Log Messages"),
    BACKEND(6, "Backend");
}
