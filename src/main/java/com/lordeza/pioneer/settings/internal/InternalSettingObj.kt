package com.lordeza.pioneer.settings.internal

/**
 * A null preferenceKey means the setting keeps no persisted switch state.
 */
data class InternalSettingObj(
    val section: InternalSettingSection,
    val displayNameString: String,
    val preferenceKey: String? = null, // Used to store the preference for this setting
)
