/*
 * Plays a short tone on the notification stream for each run event, and each constant carries the
 * ToneGenerator tone id it plays.
 */
package com.lordeza.pioneer.run.setting

import android.media.AudioManager
import android.media.ToneGenerator

enum class RunTone(
    val ringSound: Int
) {
    POWER_TOO_HIGH(33),
    POWER_TOO_LOW(25),
    WORKOUT_SEGMENT_CHANGE(27);

    /**
     * Releases the previous generator, which all constants share, before starting a new one at
     * volume 90 of 100, so this enum keeps at most one generator alive.
     */
    fun doSound() {
        lastGenerator?.release()
        val toneGenerator = ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME - 10)
        lastGenerator = toneGenerator
        toneGenerator.startTone(ringSound)
    }

    companion object {
        private var lastGenerator: ToneGenerator? = null
    }

}
