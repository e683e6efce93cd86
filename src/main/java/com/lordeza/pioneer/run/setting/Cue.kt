package com.lordeza.pioneer.run.setting

import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import org.threeten.bp.Duration

abstract class Cue(
    open var distanceEnabled: Boolean = false,
    open var distanceInMetres: Double? = null,
    open var durationEnabled: Boolean = false,
    open var duration: Double? = null,
    open var workoutSegmentChange: Boolean = false,
    open var powerOutsideWorkoutSegmentRange: Boolean = false
) {

    /**
     * Disables the distance and duration cues when their values are zero
     */
    fun disableZeroValuesIfNeeded() {
        // Only an exact 0.0 disables a cue. A null value leaves its flag as it is.
        distanceInMetres.let {
            if (it == 0.0) {
                distanceEnabled = false
            }
        }
        duration.let {
            if (it == 0.0) {
                durationEnabled = false
            }
        }
    }

    /**
     * @return true if the distance has been enabled, has a non-zero value, the given next cue
     * in meters is not null, and the currentDistance is >= the next cue in meters
     */
    fun distanceTriggerMet(totalDistanceOverall: Double, nextDistanceCue: Double?): Boolean {
        // Fires once the overall distance reaches the next cue point. The caller supplies that
        // point and must advance it, or the cue fires on every check.
        return this.distanceEnabled
            && distanceInMetres != null
            && distanceInMetres != 0.0
            && nextDistanceCue != null
            && totalDistanceOverall >= nextDistanceCue
    }

    /**
     * @return true if the duration has been enabled, has a non-zero value, and if the cue
     * in seconds evenly divides totalDurationOverall
     */
    fun durationTriggerMet(totalDurationOverallInSeconds: Long): Boolean {
        // Duration is in seconds and fires on exact multiples. For example, with 3600, a total of
        // 7200 matches and 7250 does not. A total of 0 never fires, though 0 rem anything is 0.
        return this.durationEnabled
            && duration != null
            && totalDurationOverallInSeconds.rem(duration!!) == 0.0
            && totalDurationOverallInSeconds != 0L
    }


    /**
     * Retrieve the cues for the given type
     */
    companion object {

        /**
         * Container to retrieve an [AudioCue] or a [VibrationCue]
         */
        fun getRunCue(cueType : CueType): Cue {
            val preferredUnit = MeasurementUnit.globalVarUnit
            // The when covers every CueType, so adding a type needs a branch here.
            return when(cueType) {
                CueType.AUDIO -> getAudioCues(preferredUnit)
                CueType.VIBRATION -> getVibrationCues(preferredUnit)
            }
        }

        /**
         * Returns the saved audio cues, or the defaults if none are saved. By default the
         * distance cue is enabled every 1 mile or every 1 kilometer depending on the given unit
         * of measurement, and the time cue is set to 1 hour but disabled.
         *
         * @param unit the preferred unit of measurement (metric or imperial). The default preference
         * is whatever is currently defined by [MeasurementUnit.globalVarUnit].
         */
        fun getAudioCues(unit : MeasurementUnit = MeasurementUnit.globalVarUnit): AudioCue {
            // A saved value always wins. The unit only shapes the defaults used when nothing is
            // saved under "AUDIO".
            return App.prefs.getString("AUDIO", null)?.let {
                App.instance.gson.fromJson(it, AudioCue::class.java)
            }
            ?: AudioCue(
                distanceEnabled = true,
                distance = if (unit == MeasurementUnit.UNIT_IMPERIAL) Util.milesToMeters(1.0) else 1000.0,
                durationEnabled = false,
                duration = Duration.ofHours(1L).seconds.toDouble(),
                workoutSegmentChange = true,
                workoutSegmentDetail = true,
                powerOutsideWorkoutSegmentRange = true,
                metricsToMention = arrayListOf(
                    ActivityMetric.DURATION,
                    ActivityMetric.DISTANCE,
                    ActivityMetric.POWER
                )
            )
        }

        /**
         * Returns the saved vibration cues, or the defaults if none are saved. By default the
         * distance cue is enabled every 1 mile or every 1 kilometer depending on the given unit
         * of measurement, and the time cue is set to 1 hour but disabled.
         *
         * @param unit the preferred unit of measurement (metric or imperial). The default preference
         * is whatever is currently defined by [MeasurementUnit.globalVarUnit].
         */
        fun getVibrationCues(unit : MeasurementUnit = MeasurementUnit.globalVarUnit): VibrationCue {
            // The same rule as audio, under "VIBRATION". The default distance is one mile or 1000
            // metres.
            return App.prefs.getString("VIBRATION", null)?.let {
                App.instance.gson.fromJson(it, VibrationCue::class.java)
            }
            ?: VibrationCue(
                distanceEnabled = true,
                distance = if (unit == MeasurementUnit.UNIT_IMPERIAL) Util.milesToMeters(1.0) else 1000.0,
                durationEnabled = false,
                duration = Duration.ofHours(1L).seconds.toDouble(),
                workoutSegmentChange = true
            )
        }

        /**
         * Saves the given [AudioCue] as a serialized value in JSON format
         * in shared preferences. The key used is "AUDIO"
         */
        fun saveAudioCues(audioCue: AudioCue) {
            // This key must match the one read in getAudioCues.
            App.prefs.setString("AUDIO", App.instance.gson.toJson(audioCue))
        }

        /**
         * Saves the given [VibrationCue] as a serialized value in JSON format
         * in shared preferences. The key used is "VIBRATION"
         */
        fun saveVibrationCues(vibrationCues: VibrationCue) {
            // This key must match the one read in getVibrationCues.
            App.prefs.setString("VIBRATION", App.instance.gson.toJson(vibrationCues))
        }
    }
}
