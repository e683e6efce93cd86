/*
 * Maps a running mode, which may be null, to a recording mode: OUTDOOR becomes STANDARD, and null
 * gives UNRECOGNIZED.
 */
@file:JvmName("RunRecordBaseFragmentKt")

package com.lordeza.pioneer.run

import com.lordeza.ble.RunningMode

import unnamed.LordezaActivity

fun RunningMode?.toProtoRunningMode() = when (this) {
    RunningMode.INDOOR -> LordezaActivity.RecordingMode.INDOOR
    RunningMode.OUTDOOR -> LordezaActivity.RecordingMode.STANDARD
    RunningMode.TREADMILL -> LordezaActivity.RecordingMode.TREADMILL
    else -> LordezaActivity.RecordingMode.UNRECOGNIZED
}
