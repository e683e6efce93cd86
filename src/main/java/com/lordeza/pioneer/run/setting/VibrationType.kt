/*
 * Vibrates the device with a fixed waveform for each run event and plays it once, doing nothing if
 * the vibrator service is not a Vibrator.
 */
package com.lordeza.pioneer.run.setting

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.lordeza.pioneer.App

/**
 * Each array alternates wait and vibrate times in milliseconds, starting with a wait, so
 * POWER_TOO_HIGH gives three 300 ms pulses and POWER_TOO_LOW gives two 300 ms pulses after 1 s
 * gaps.
 */
enum class VibrationType(private val vibrationSequence: LongArray) {

    POWER_TOO_HIGH(longArrayOf(300, 300, 300, 300, 300, 300)),
    POWER_TOO_LOW(longArrayOf(1000, 300, 1000, 300)),
    WORKOUT_SEGMENT_CHANGE(longArrayOf(500, 500)),
    DISTANCE_OR_TIME_INTERVAL(longArrayOf(500, 500, 500, 500));

    fun doVibration() {

        (App.instance.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.let {
            // API 26 and later use VibrationEffect, while older versions pass the same pattern to
            // the deprecated call, where -1 means no repeat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                it.vibrate(VibrationEffect.createWaveform(vibrationSequence, -1))
            } else {
                @Suppress("DEPRECATION")
                it.vibrate(vibrationSequence, -1)
            }
        }
    }
}
