/*
 * Holds the run recording settings being edited: audio and vibration cues, which must be assigned
 * before first read, transition triggers defaulting to 15 seconds and 100, and a calibration
 * factor.
 */
package com.lordeza.pioneer.run.setting

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.util.MeasurementUnit
import org.threeten.bp.Duration

class RunRecordSettingsFragmentViewModel(application: Application) : AndroidViewModel(application) {

    lateinit var audioCues: AudioCue
    lateinit var vibrationCues: VibrationCue
    var durationTransitionTrigger = Duration.ofSeconds(15)
    var distanceTransitionTrigger = 100.0
    var calibrationFactor = 1.0f
    /**
     * Read once when the view model is built, so later reassignments of globalVarUnit are not seen
     * here.
     */
    val unit = MeasurementUnit.globalVarUnit

    fun saveRunSettings() {
    }
}
