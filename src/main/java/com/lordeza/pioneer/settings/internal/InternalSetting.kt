/*
 * Lists the internal settings, each bundling a section, a display name and an optional preference
 * key.
 */
package com.lordeza.pioneer.settings.internal

/**
 * Enumeration of internal settings
 *
 */
enum class InternalSetting(val obj: InternalSettingObj) {

    /**
     * This entry has no preference key, so turnSwitchOn and turnSwitchOff do nothing for it.
     */
    FORCE_CRASH(InternalSettingObj(
        InternalSettingSection.OTHER,
        "Force Crash \u2620\uFE0F"
    )),
    VOICE_TO_TEXT(InternalSettingObj(
        InternalSettingSection.OTHER,
        "Voice To Text\uFE0F"
    )),
    /**
     * The switch state for this entry is stored under this key in App.prefs.
     */
    ENABLE_ALL_SUBSCRIPTION_FEATURES(InternalSettingObj(
        InternalSettingSection.MEMBERSHIP,
        "Enable all subscription features \uD83D\uDCB0",
        "enable-all-subscription-features"
    )),
    POD_PLAYGROUND(InternalSettingObj(
        InternalSettingSection.PLAYGROUND,
        "Pod's command playground",
        "pod-playground"
    ));
}
