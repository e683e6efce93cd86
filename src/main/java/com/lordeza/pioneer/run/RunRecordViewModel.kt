/*
 * Holds the live state of a run recording and derives what the run screen speaks, shows or
 * estimates from it. The integer part of workoutProgress indexes segmentRows to pick the current
 * segment, and the block-start distance and duration mark where that segment began. Audio and
 * vibration cue checks compare mDistanceInMeter and mDurationInSec against moving thresholds,
 * pushing a threshold forward once it is met. Speed and power estimates are built from
 * GlobalVar.cp, body weight and incline. initializeStartRunRecording resets the counters and calls
 * lapComputers, which calls onLap on the computerPairs built by setupComputers, on the lap
 * duration computer and on every power computer.
 */
package com.lordeza.pioneer.run

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import com.google.android.gms.maps.model.LatLng
import com.lordeza.ble.OnlineRunningEvent
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.TrainingZone
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.run.calibration.CalibrationStep
import com.lordeza.pioneer.run.datafieldcomputer.AccumulativeDataFieldComputer
import com.lordeza.pioneer.run.datafieldcomputer.AccumulativeDurationType
import com.lordeza.pioneer.run.datafieldcomputer.AverageDurationType
import com.lordeza.pioneer.run.datafieldcomputer.AveragingDataFieldComputer
import com.lordeza.pioneer.run.datafieldcomputer.DataFieldComputer
import com.lordeza.pioneer.run.datafieldcomputer.DataFieldConfigProps
import com.lordeza.pioneer.run.datafieldcomputer.RealTimeDataFieldComputer
import com.lordeza.pioneer.run.setting.AudioCue
import com.lordeza.pioneer.run.setting.VibrationCue
import com.lordeza.pioneer.run.speech.RunTextToSpeechHandler
import com.lordeza.pioneer.run.treadmill.TreadmillWorkoutItem
import com.lordeza.pioneer.util.GPSSmoothing
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import java.io.BufferedWriter
import java.text.NumberFormat
import java.util.StringTokenizer
import kotlin.math.roundToInt
import org.threeten.bp.LocalDateTime

/**
 * Shared by the run screen, so every field is public and mutable; most methods read them rather
 * than take parameters.
 */
class RunRecordViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Used only by the two lookup methods getUserWorkoutInfoById and getWorkoutById.
     */
    private val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    //region In-run Data
    var workout: Workout? = null
    /**
     * Only the integer part is used here: 2.6 selects row 2 of segmentRows. While it is null,
     * every segment getter returns null.
     */
    var workoutProgress: Float? = null
    var segmentRows: List<TreadmillWorkoutItem>? = null
    lateinit var zoneRanges: List<TrainingZone>
    var calibrationFactor: Float = 1.0f
    /**
     * A non-zero value replaces the segment incline and progressive offset in getInclinePower.
     */
    var inclineFreeRun = 0.0
    var deviceElevation = 0f
    var upcomingTransitionDistanceMeters = 100.0
    var upcomingTransitionDuration = 15.0
    var elevationChangeSum = 0.0
    /**
     * Added to the current segment's incline in getInclinePower, but only while inclineFreeRun is
     * 0.0.
     */
    var inclineTransitionProgressiveValue = 0.0
    var cadenceComputer = AveragingDataFieldComputer(AverageDurationType.OVERALL)
    var paceComputer = AveragingDataFieldComputer(AverageDurationType.OVERALL)
    var computerPairs: List<Pair<DataFieldConfigProps, DataFieldComputer>> = mutableListOf()
    var powerComputers: List<DataFieldComputer> = arrayListOf(
        RealTimeDataFieldComputer(),
        AveragingDataFieldComputer(AverageDurationType.TEN_SECONDS, true),
        AveragingDataFieldComputer(AverageDurationType.LAP)
    ) // average computer picked by user...
    /**
     * Index into powerComputers: 0 is real time, 1 is the ten-second average, 2 is the lap
     * average.
     */
    var selectedPowerComputerIndex = 0
    var durationLapComputer: DataFieldComputer = AccumulativeDataFieldComputer(AccumulativeDurationType.LAP)
    var screenIsLocked = false
    var vibrationEnabled = false
    var audioCuesEnabled = false

    val mPowerData = mutableListOf<Int>()
    var currentPower: Int? = null
    val powerAverager =  AveragingDataFieldComputer(AverageDurationType.OVERALL)
    val mSpeedData = mutableListOf<Float>()
    val mPowerDataSorted = mutableListOf<Int>()
    val mLocationData = mutableListOf<LatLng>()
    var previousDistance: Double? = null
    val powerOffRangeTimeChecksAfterFirstOffValue = arrayListOf(5, 20, 45, 85)
    var powerOffTargetTimes = -1
    /**
     * Cleared by lapComputers, so each lap starts without an off-target time.
     */
    var firstPowerOffTargetTime: Long? = null
    /**
     * Distance at which the current segment began; getSpokenNextSegmentDetailsIfCorrectTiming
     * subtracts it to get distance done in the segment.
     */
    var distanceStartOfBlockInMetres = 0f
    var durationStartOfBlockInSec: Long? = null
    /**
     * Stays at -1 until initializeStartRunRecording sets it to 0.
     */
    var mDurationInSec = -1L
    var mInitialTime: Long = 0L
    var mDistanceInMeter = 0f
    var mPace = 0f
    var mPaceFP = 0f
    var mSpeedFP = 0f
    /**
     * Used by getInclinePower. Speed estimates use User.weightInKg instead.
     */
    var mWeightInKg = 70
    var mBatteryLevel = - 1
    var mFileHandler: BufferedWriter? = null
    var mLocation: GPSSmoothing? = null
    var mCurrentRunningEvent: OnlineRunningEvent? = null
    val runSnapshot = RunRecordingSnapshot()
    var calibrationStep: CalibrationStep? = CalibrationStep.TAP_TO_START
    lateinit var calibrationSegment: Workout.Segment
    var startedHoldPowerTargetTime: LocalDateTime? = null
    var mIndoorModeOn = false
    var startedEstablishInclineProcess = false

    // Text To Speech and audio cues
    lateinit var ttsHandler: RunTextToSpeechHandler
    var audioCues: AudioCue? = null
    var soundEnabled: Boolean = true
    /**
     * Distance in metres for the next audio cue; it only moves forward while it is non-null.
     */
    var nextAudioDistanceCue: Double? = null
    var vibrationCues: VibrationCue? = null
    var nextVibrationDistanceCue: Double? = null
    /**
     * Must be non-null for any next-segment announcement. It holds the row index of the last
     * segment whose details were spoken.
     */
    var indexSegmentDetailAlreadySaid: Int? = null

    var establishInclineDone = false
    //endregion


    fun shouldSpeakMetricsUpdateStepsIfNeeded(): Boolean {
        // Gives false unless audio cues exist and list at least one metric. A met distance trigger
        // moves the threshold by one interval, e.g. 1000 becomes 2000 for a 1000 m interval. A
        // null interval adds Double.MAX_VALUE.
        audioCues?.let { cues ->
            if (!cues.metricsToMention.isNullOrEmpty()) {
                val distanceTriggerMet = cues.distanceTriggerMet(mDistanceInMeter.toDouble(), nextAudioDistanceCue)
                if (distanceTriggerMet) {
                    // Move the distance cue forward by one interval
                    nextAudioDistanceCue = nextAudioDistanceCue?.let { it + (cues.distanceInMetres ?: Double.MAX_VALUE) }
                }
                // The distance check runs before this line, so its threshold advances even when
                // the duration trigger also fires.
                return cues.durationTriggerMet(mDurationInSec) || distanceTriggerMet
            }
        }
        return false
    }

    /**
     * Same flow as the audio check, but without the metrics test; vibration cues alone decide.
     */
    fun shouldVibrateForDistanceOrDurationTrigger(): Boolean {
        val cues = vibrationCues ?: return false
        val distanceTriggerMet = cues.distanceTriggerMet(mDistanceInMeter.toDouble(), nextVibrationDistanceCue)
        logd(this, "Should vibratee Distance: $mDistanceInMeter - next = $nextVibrationDistanceCue")
        if (distanceTriggerMet) {
            // Move the distance cue forward by one interval
            nextVibrationDistanceCue = nextVibrationDistanceCue?.let { it + (cues.distanceInMetres ?: Double.MAX_VALUE) }
        }
        logd(this, "Should vibratee Duration: $mDurationInSec - next = ${cues.duration}")
        return cues.durationTriggerMet(mDurationInSec) || distanceTriggerMet
    }

    /**
     * Returns the text for the next segment once, near the end of the current segment. Distance
     * segments use a fixed window of remaining metres; time segments compare the remaining seconds
     * with an estimated speaking time. When it speaks, it records the next index in
     * indexSegmentDetailAlreadySaid so the same details are not repeated.
     */
    fun getSpokenNextSegmentDetailsIfCorrectTiming(nonNullContext: Context): String? {

        logd(this, "Will speak $workoutProgress")

        // Gives null when there is no progress yet or the spoken index was never set.
        val index = workoutProgress?.toInt() ?: return null
        val lastIndexAlreadySaid = indexSegmentDetailAlreadySaid ?: return null
        val nextIndex = index + 1

        // On the last segment there is no next row, so nothing is announced.
        val nextSegment = segmentRows?.getSafe(nextIndex)?.segment ?: return null
        val currentSegment = segmentRows?.getSafe(index)?.segment ?: return null

        val addFlexibleWarning = if(currentSegment.flexible) " Remember to Lap to advance."
        else ""

        val speakWithnextSegmentDetails = getSegmentAudioText(
            segmentToUse = nextSegment,
            nonNullContext = nonNullContext
        )

        logd(this, "Will speak $workoutProgress")

        if (speakWithnextSegmentDetails.isNullOrBlank()
            || lastIndexAlreadySaid >= nextIndex // details of the next segment were already spoken
            || nextIndex <= index
            ) {
            return null
        }

        logd(this, "Will speak passed this shizzle: Index of segment = $nextIndex")

        return when (currentSegment.durationType) {
            // Say nothing until we get close enough to the end of the current segment
            Workout.Segment.DurationType.Distance -> {

                // Example: a 1000 m segment begun at 2000 m, now at 2880 m, gives 880 done and 120
                // remaining. That is inside 50..150, so it speaks; at 2960 m only 40 remain and it
                // stays silent.
                val currentSegmentDone = (mDistanceInMeter - distanceStartOfBlockInMetres)
                val nextSegmentDistancEmaining = currentSegment.distanceInMetres - currentSegmentDone

                logd(this, "Will speak $nextSegmentDistancEmaining")

                if (nextSegmentDistancEmaining.roundToInt() in
                    DISTANCE_TOO_CLOSE_TO_END_OF_SEGMENT_TO_SPEAK_WKT_DETAILS
                        ..DISTANCE_TO_END_OF_SEGMENT_WORKOUT_DETAIL_TRIGGER) {
                    logd(this, "Will speak WAWA = $speakWithnextSegmentDetails")

                    indexSegmentDetailAlreadySaid = nextIndex
                    return "$speakWithnextSegmentDetails$addFlexibleWarning"
                } else {
                    null
                }
            }
            Workout.Segment.DurationType.Time -> {

                // Token count times AVERAGE_WORDS_PER_SECOND, treated as seconds: 10 words gives
                // 17 s.
                val supposedDuration = StringTokenizer(speakWithnextSegmentDetails ?: "").countTokens() * AVERAGE_WORDS_PER_SECOND
                // A missing block start counts as 0 seconds.
                val currentSegmentDone = (mDurationInSec - (durationStartOfBlockInSec ?: 0L)).toFloat()
                val currentDurationEmaining = currentSegment.duration - currentSegmentDone

                logd(this, "Will speak $currentDurationEmaining - supposed duration of text: $supposedDuration")

                // With positive padding, the second test implies the first. With 17 s of text, 15
                // s remaining speaks and 20 s remaining does not.
                if (currentDurationEmaining < (supposedDuration + DURATION_PADDING_TO_END_OF_SEGMENT_TO_SPEAK)
                    && supposedDuration > currentDurationEmaining) {

                    indexSegmentDetailAlreadySaid = nextIndex

                    logd(this, "Will speak WAWA = $speakWithnextSegmentDetails")

                    "$speakWithnextSegmentDetails$addFlexibleWarning"
                } else null

            }
            // Segments with no duration type never trigger an announcement.
            Workout.Segment.DurationType.None -> null
        }.exhaustive()

    }

    /**
     * Builds a sentence such as prefix, optional "Manual ", the intensity name, then the formatted
     * metric and "With" plus the target text when each exists. A null segment gives null, and a
     * missing intensity class is spoken as work.
     */
    fun getSegmentAudioText(
        prefix: String = "Coming up: ",
        segmentToUse: Workout.Segment? = null,
        nonNullContext: Context): String?
    {
        segmentToUse?: return null

        val segmentTypeText = if(segmentToUse.flexible) prefix + "Manual " else prefix
        // fun describing rest/work/cooldown etc
        // First let's declare the type of segment
        val segmentDesc = segmentTypeText +
                (segmentToUse.intensityClass?: Workout.Segment.IntensityClass.work)
                    .getDisplayNameString(nonNullContext) + ". "

        // Then add information about target outcome (distance/time)
        // Could be something like "Work. Easy. Run 2 minutes" or warm uf rolling distence, easy...

        return (segmentToUse.getCorrectMetricFormatter()?.toSpeakString(nonNullContext)?.let { segmentDesc + it + ". " }
            ?: segmentDesc)
            .let {
                // The target clause is appended after the metric clause, or straight after the
                // description when there is no metric.
                segmentToUse.getTargetTextToBeSpoken(nonNullContext)?.let { targetText ->
                    it + "With $targetText."
                } ?: it
            }

    }

    /**
     * Builds the label for the row after currentLap: the prefix plus the metric, then the power
     * target on a new line. Percentage-based segments add an estimated speed on a third line, at
     * the segment's incline or 0 when it has none.
     */
    fun getNextLapText(prefix: String = "", currentLap: Int? = null, unit: MeasurementUnit): String? {
        val rows = segmentRows
        if (rows != null) {
            val workout = rows.getSafe(currentLap?.let { it + 1 })
            workout?.segment?.apply {
                val context = App.getInstance()
                var total = prefix + getCorrectMetricFormatter()?.getFormattedStringWithUnit(context)
                val totalPower = getTargetText(GlobalVar.cp, context, true)
                total += "\n$totalPower"
                if (intensityType == Workout.Segment.IntensityType.Percentage) {
                    val speed = getEstimatedSpeedText(
                        incline ?: 0.0,
                        this,
                        unit
                    )
                    total += "\n$speed"
                }
                return total
            }
        }
        return null
    }

    /**
     * Uses the midpoint of a ranged target (200–300 W gives 250 W) or the single target. Watts per
     * kg minus 0.5 is divided by a quadratic in grade to give m/s, then converted to mph. Example:
     * 280 W at 70 kg on 0% gives 3.5 / 0.9 ≈ 3.89 m/s ≈ 8.7 mph. Metric output passes through
     * Util.milesToKm.
     */
    fun getEstimatedSpeedText(incline: Double, segment: Workout.Segment, unit: MeasurementUnit): String {
        val cp = GlobalVar.cp
        val power =
            if (segment.intensityPercent.max != segment.intensityPercent.min) {
                val minTarget = segment.getMinTargetValue(cp)
                val maxTarget = segment.getMaxTargetValue(cp)
                (maxTarget!! - minTarget!!) / 2 + minTarget
            }
            else segment.getTargetValue(cp)
        val weight: Number = User.weightInKg ?: 70
        val kg = power / weight.toDouble() - 0.5
        val bump = incline / 100
        var speedMetersPerSecondFinal = kg / (7.25 * bump * bump + 0.9 + bump * 4.85)
        var speedMilesPerHourFinal = speedMetersPerSecondFinal * 2.23694
        val formatter = NumberFormat.getInstance()
        formatter.maximumFractionDigits = 1

        if (unit == MeasurementUnit.UNIT_METRIC){
            speedMilesPerHourFinal = Util.milesToKm(speedMilesPerHourFinal)
        }

        return when {
            // A non-positive estimate, for example from a low target, is shown as "-".
            speedMilesPerHourFinal <= 0 -> "-"
            else -> formatter.format(speedMilesPerHourFinal)
        }
    }

    /**
     * Runs the speed formula backwards at a fixed speed to give watts. At 0% and 70 kg: (2.4586 ×
     * 0.9 + 0.5) × 70 ≈ 190 W.
     */
    fun getPowerFromJoggingSpeed(incline: Double): Double {
        val weight: Number = User.weightInKg ?: 70
        val kg = weight.toDouble()
        val bump = incline / 100
        // 2.4586499776486366 is MIN_CALIB_SPEED_MPH expressed in m/s
        return (2.4586499776486366 * (7.25 * bump * bump + 0.9 + bump * 4.85) + 0.5) * kg
    }

    val currentSegment: Workout.Segment? get() = workoutProgress?.toInt()?.let { segmentRows?.getSafe(it)?.segment }

    // Either current block or last block of workout
    val currentOrLastSegment: Workout.Segment? get() {
        // Clamps past-the-end progress to the last row, so with 5 rows a progress of 7.0 still
        // gives row 4.
        return workoutProgress?.toInt()?.let { index ->
            segmentRows?.let { rows ->
                rows.getSafe(
                    if (index > rows.lastIndex) rows.lastIndex
                    else index
                )?.segment
            }
        }
    }

    // Either next block or last block of workout (if in last block)
    val nextOrLastSegment: Workout.Segment? get() {
        // Same clamp one row ahead, so the last segment is returned while in it or beyond it.
        return workoutProgress?.toInt()?.let { it + 1 }?.let { index ->
            segmentRows?.let { rows ->
                rows.getSafe(
                    if (index > rows.lastIndex) rows.lastIndex
                    else index
                )?.segment
            }
        }
    }

    fun loadCues() {
    }

    fun setupComputers() {

        val configProps = DataFieldConfigProps.correctLiveRunDataFieldConfigProps
        // Configs whose correctComputer is null are dropped.
        computerPairs = configProps.mapNotNull { config -> config.correctComputer?.let { computer -> config to computer } }

    }

    /**
     * Marks a lap boundary on every data field computer, the lap duration computer and all power
     * computers.
     */
    fun lapComputers() {
        for (pair in computerPairs) {
            pair.second.onLap()
        }
        durationLapComputer.onLap()
        for (computer in powerComputers) {
            computer.onLap()
        }

        firstPowerOffTargetTime = null
    }

    suspend fun getUserWorkoutInfoById(userWorkoutId: Long?) = repository.getUserWorkoutInfoWithWorkout(userWorkoutId)

    fun getWorkoutById(workoutId: Long) = repository.getWorkout(workoutId)

    fun setCalibrationSegment() {
        // Jogging power on a flat treadmill as a percentage of cp; it is null when cp is unknown.
        // With 190 W and cp 250 it gives 76, and the max below lifts it to 85.
        val calibratedMax = GlobalVar.cp?.let { cp -> (getPowerFromJoggingSpeed(0.0) / cp * 100.0) }
        // Takes the workout's first segment when one exists, otherwise a built-in warmup segment
        // with a percentage target of at least 85. calibrationSegment is lateinit, so this must
        // run before it is read.
        calibrationSegment = segmentRows?.getSafe(0)?.segment
            ?: Workout.Segment(
                Workout.Segment.IntensityClass.warmup,
                "",
                "",
                false,
                Workout.Segment.IntensityType.Percentage,
                Workout.Segment.IntensityPercent(
                    Math.max(85.0, calibratedMax ?: 0.0).roundToInt()
                ),
                0,
                0,
                0,
                Workout.Segment.DistanceUnit.meter,
                Workout.Segment.DurationType.Time,
                0.0,
                Workout.Segment.Duration(10, 0, 0),
                0.0
            )
    }

    /**
     * Returns 0 outside indoor mode. In indoor mode mCurrentRunningEvent must be non-null or the
     * !! throws.
     */
    fun getInclinePower(): Int {
        if(!mIndoorModeOn) return 0
        // A free-run incline of 0.0 falls back to the segment incline plus the progressive
        // transition offset.
        val incline = if (inclineFreeRun == 0.0) {
            inclineTransitionProgressiveValue + (currentOrLastSegment?.incline ?: 0.0)
        } else {
            inclineFreeRun
        }
        // Quintic polynomials of the scaled incline, one for running and one otherwise
        val scaledIncline = incline.toFloat() / 100f
        val pow2 = scaledIncline * scaledIncline
        val pow3 = pow2 * scaledIncline
        val pow4 = pow3 * scaledIncline
        val pow5 = pow4 * scaledIncline
        // At 5% the scaled value is 0.05, and this polynomial gives about 1.09.
        val speedDown = 155.4f * pow5 - 30.4f * pow4 - 43.3f * pow3 + 46.3f * pow2 + 19.5f * scaledIncline
        val feature = mCurrentRunningEvent!!.feature
        val inclineFactor = if (feature == null || !feature.isUserRunning) {
            pow5 * 280.5f - pow4 * 58.7f - pow3 * 76.8f + pow2 * 51.9f + scaledIncline * 19.6f
        } else {
            speedDown
        }

        // Watts per kg, clamped to [-10, 10], then scaled by body weight
        return ((mCurrentRunningEvent!!.feature?.speed ?: 0f) * inclineFactor * 0.2325f)
            .let { wattPerKg -> if (wattPerKg < -10f) -10f else wattPerKg }
            .let { wattPerKg -> if (wattPerKg > 10f) 10f else wattPerKg }
            .let { wattPerKg -> (wattPerKg * mWeightInKg).toInt() }

    }

    /**
     * Call when recording starts; cadenceComputer is replaced with a fresh one, while paceComputer
     * and powerAverager keep their data.
     */
    fun initializeStartRunRecording() {
        workoutProgress = 0.0f
        mInitialTime = System.currentTimeMillis()
        mDurationInSec = 0L
        mDistanceInMeter = 0.0f
        distanceStartOfBlockInMetres = 0f
        durationStartOfBlockInSec = 0L
        cadenceComputer = AveragingDataFieldComputer(AverageDurationType.OVERALL)

        lapComputers()
    }

    companion object{
        const val MIN_CALIB_SPEED_MPH = 5.5
        /**
         * Inclusive bounds, in metres of remaining segment distance, of the window in which
         * next-segment details are spoken.
         */
        const val DISTANCE_TOO_CLOSE_TO_END_OF_SEGMENT_TO_SPEAK_WKT_DETAILS = 50
        const val DISTANCE_TO_END_OF_SEGMENT_WORKOUT_DETAIL_TRIGGER = 150
        const val DURATION_PADDING_TO_END_OF_SEGMENT_TO_SPEAK = 5f
        /**
         * Multiplied by the word count and used as seconds of speech.
         */
        const val AVERAGE_WORDS_PER_SECOND = 1.7f
    }
}
