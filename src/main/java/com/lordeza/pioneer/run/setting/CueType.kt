package com.lordeza.pioneer.run.setting

/**
 * The different types of [Cue] which the user can choose
 * audio and vibration being the different choices
 */
enum class CueType {
    /**
     * The name of each entry matches the preferences key its cue is saved under.
     */
    AUDIO,
    VIBRATION
}
