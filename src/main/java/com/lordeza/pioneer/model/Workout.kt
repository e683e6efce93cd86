/*
 * Models a structured workout that is stored by Room, read and written by Gson, and passed between
 * components as a Parcelable. A workout holds blocks, and each block repeats an ordered list of
 * segments. Each segment has a duration (time, distance or none) and an intensity target (percent
 * of critical power, zone, RPE or none). Workout-level helpers expand the blocks by their repeat
 * counts into one flat segment order, which is used for counting, indexing and summing durations.
 * Segment helpers turn stored percentages into power values when a critical power is supplied, and
 * build the display, spoken and formatter output from them. The environment helpers and the
 * deepCopy variants keep the surface, treadmill tag and inclines consistent, and give independent
 * block and segment objects so that edits stay off the source workout.
 */
package com.lordeza.pioneer.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import android.content.Context
import android.os.Parcelable
import android.text.SpannableString
import androidx.annotation.ColorRes
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.MetricValue
import com.lordeza.pioneer.model.activity.Intensity
import com.lordeza.pioneer.model.workout.RecommendedWorkoutLabel
import com.lordeza.pioneer.model.workout.WorkoutEnvironmentType
import com.lordeza.pioneer.room.DatabaseItem
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import kotlinx.parcelize.Parcelize
import kotlin.math.roundToInt

@Suppress("MemberVisibilityCanBePrivate")
@Parcelize
@Entity(tableName = "workout_table")
data class Workout(

    @PrimaryKey
    @SerializedName("id")           var id: Long = -1,
    @SerializedName("title")        var title: String = "",
    @SerializedName("desc")         var description: String = "",
    @SerializedName("objective")    var objective: String = "",
    @SerializedName("type")         var runType: ActivityType? = null,
    @SerializedName("surface")      var surface: String? = null,
    @SerializedName("blocks")       var blocks: List<Workout.Block>? = null,
    @SerializedName("tags")         var tags: List<String>? = null,
    @SerializedName("goal_types")   var raceTypes: List<RaceChoice>? = null,

    var userWorkoutInfoId: Long = -1,
    @ColumnInfo(name = "collectionParentId")
    var collectionId: String? = null,
    var estimateDistance: Double? = null,
    var estimateIntensityZones: List<Int>? = Intensity.entries.map { 0 },
    var estimateStress: Double? = null,
    var estimateDuration: Double? = null,
    var source: Source = Source.USER,
    @Ignore
    var recommendationTag: RecommendedWorkoutLabel? = null,

) : Parcelable, DatabaseItem {

    // True when tags holds the treadmill service tag or surface equals the treadmill surface
    // value. A null tags list counts as having no tag, so surface alone can make this true.
    val isTreadmillWorkout: Boolean
        get() {
            return tags?.contains(WorkoutEnvironmentType.TREADMILL_WORKOUT.serviceTag) == true || surface == SurfaceType.TREADMILL.value
        }

    // Looks only at each block's stored segments, without repeats, and treats a null incline as
    // 0.0. Only a strictly positive incline counts, and null blocks or segments give false.
    fun hasAtLeastOneNonZeroIncline() = blocks?.any { block -> block.segments?.any { segment -> (segment.incline ?: 0.0) > 0.0 } == true } == true

    // Normalises this workout in place. NORMAL clears a treadmill surface, TREADMILL sets it, and
    // null leaves surface alone. The treadmill tag is then removed in every case, including null,
    // so afterwards only surface can make isTreadmillWorkout true. Only NORMAL zeroes inclines.
    // Segments are changed directly, so any workout sharing these Segment objects sees the same
    // change.
    fun changeToHoldCorrectEnvironmentTagModifyInclinesIfNecessary(workoutEnvironmentType: WorkoutEnvironmentType?) {
        when (workoutEnvironmentType) {
            null -> doNothing()
            WorkoutEnvironmentType.NORMAL_WORKOUT ->
                if (surface == SurfaceType.TREADMILL.value) {
                    surface = null
                }
            WorkoutEnvironmentType.TREADMILL_WORKOUT -> if (surface != SurfaceType.TREADMILL.value) {
                surface = SurfaceType.TREADMILL.value
            }
        }
        tags?.let {
            if (it.contains(WorkoutEnvironmentType.TREADMILL_WORKOUT.serviceTag)) {
                // Assigns a new filtered list instead of editing the old one, and this also drops
                // every duplicate of the tag.
                tags = it.filter { tag -> tag != WorkoutEnvironmentType.TREADMILL_WORKOUT.serviceTag }
            }
        }

        if (workoutEnvironmentType == WorkoutEnvironmentType.NORMAL_WORKOUT) {
            blocks?.forEach { block ->
                block.segments?.forEach { segment ->
                    segment.incline = 0.0
                }
            }
        }
    }

    val numberOfSegments: Int
    get() {
        // Counts segments as they run, with repeats: a block repeated 3 times with 2 segments plus
        // a single block of 1 segment gives 3*2 + 1*1 = 7. Null segments add 0, and null blocks
        // give 0.
        return blocks?.sumOf { it.repeatCount * (it.segments?.size ?: 0) } ?: 0
    }

    // Builds a new list on each call, adding each block's segments repeatCount times in block
    // order. Repeats add the same Segment objects again, so editing one repeated entry changes all
    // of them. A repeatCount of 0 or less adds nothing.
    fun getSegments(): List<Segment> = mutableListOf<Segment>().apply {
        blocks?.forEach { block ->
            repeat(times = block.repeatCount) {
                this.addAll(elements = block.segments ?: emptyList())
            }
        }
    }

    val segments: List<Segment>
        // Without @JvmName this getter would get the same JVM name and signature as getSegments(),
        // which is a clash. It returns the same freshly built list.
        @JvmName("segmentsRef") get() = getSegments()

    // Returns positions in getSegments() order that lie outside the given block, or, with
    // innerBlockSegmentIndex, that are not that segment inside the block. Example: block 0 repeats
    // twice with 2 segments and block 1 has 3 segments, so positions 0-3 belong to block 0.
    // blockIndex 0 gives [4, 5, 6], and adding innerBlockSegmentIndex 1 gives [0, 2, 4, 5, 6].
    fun getSegmentIndexesNotBelongingTo(blockIndex: Int, innerBlockSegmentIndex: Int? = null): List<Int> {
        return mutableListOf<Int>().apply {
            blocks?.let { nonNullBlocks ->
                if (!(blockIndex in nonNullBlocks.indices)) return emptyList()
                var currentIndex = 0
                nonNullBlocks.forEachIndexed { currentBlockIndex, block ->
                    repeat(block.repeatCount) {
                        (block.segments ?: emptyList()).forEachIndexed { index, _ ->
                            if (currentBlockIndex != blockIndex || (innerBlockSegmentIndex != null && index != innerBlockSegmentIndex)) {
                                add(currentIndex)
                            }
                            // Advances for every segment, kept or skipped, so the returned values
                            // line up with positions in getSegments().
                            currentIndex++
                        }
                    }

                }
            }

        }
    }

    // Adds up the estimated seconds of the expanded segments. Each repetition counts separately,
    // and every empty segment adds the 600-second fallback.
    val totalDuration: Double
        get() {
            return getSegments().sumOf { it.duration }
        }

    // With includeRepeats false, each block's segments appear once, as stored. With true, the
    // result has the same order and contents as getSegments().
    fun flattenedSegments(includeRepeats: Boolean): List<Segment> {
        return mutableListOf<Segment>().apply {
            (this@Workout.blocks ?: emptyList()).forEach { block ->
                repeat(if (includeRepeats) block.repeatCount else 1) {
                    block.segments?.forEach {
                        add(it)
                    }
                }
            }
        }
    }

    val trainingPlanActivityType: TrainingPlanWorkoutType
        get() {
            return TrainingPlanWorkoutType.getTrainingPlanWorkoutTypeFrom(this.runType)
        }

    // A plain copy shares the block and segment lists; this copies every block and segment too.
    fun deepCopy(id: Long? = null, source: Source? = null): Workout {
        // A null id or source keeps the current value. Fields not rebuilt here, such as tags and
        // raceTypes, stay shared by reference with the original, as data class copy does.
        return copy(
            id = id ?: this.id,
            blocks = blocks?.map { block ->
                block.copy(
                    segments = block.segments?.map { segment ->
                        segment.copy()
                    }
                )
            },
            source = source ?: this.source
        )
    }

    // Copies blocks and segments, sets every incline to 0.0 for NORMAL or keeps it for TREADMILL,
    // and then normalises surface and tags on the copy. The type cannot be null here, so the inner
    // when covers every case.
    fun deepCopy(workoutEnvironmentType: WorkoutEnvironmentType): Workout {
        return copy(
            blocks = blocks?.map { block ->
                block.copy(
                    segments = block.segments?.map { segment ->
                        segment.copy(
                            incline = when (workoutEnvironmentType) {
                                WorkoutEnvironmentType.NORMAL_WORKOUT -> 0.0
                                WorkoutEnvironmentType.TREADMILL_WORKOUT -> segment.incline
                            }
                        )
                    }
                )
            }
        ).apply {
            // Runs on the copy, whose segments are new objects, so the in-place changes never
            // reach this workout. The copy's tags field is reassigned rather than edited, so the
            // list it shares with the original stays as it is.
            this@apply.changeToHoldCorrectEnvironmentTagModifyInclinesIfNecessary(workoutEnvironmentType)
        }
    }

    /**
     *  Workout block; used to group segments
     */

    @Parcelize
    data class Block(

        @SerializedName("repeat")       var repeatCount: Int,
        @SerializedName("segments")     var segments: List<Workout.Segment>?

    ) : Parcelable {

        companion object {

            /**
             * Upper bound for repeatCount kept as a constant; Block itself accepts any Int.
             */
            const val MAX_REPS_ALLOWED = 100
        }
    }

    /**
     *  Workout segment:
     */

    @Parcelize
    data class Segment(

        @SerializedName("intensity_class")   var intensityClass: IntensityClass?,
        @SerializedName("desc")              val description: String,
        @SerializedName("desc_no_cp")        val noCpDescription: String,
        @SerializedName("flexible")          var flexible: Boolean,
        @SerializedName("intensity_type")    var intensityType: IntensityType,
        @SerializedName("intensity_percent") val intensityPercent: IntensityPercent,
        @SerializedName("zone_selected")     var zone: Int,
        @SerializedName("rpe_selected")      var rpe: Int,
        @SerializedName("grade")             val grade: Int,
        @SerializedName("distance_unit_selected") var distanceUnit: DistanceUnit = DistanceUnit.meter,
        @SerializedName("duration_type")     var durationType: DurationType,
        @SerializedName("duration_distance") var durationDistance: Double,
        @SerializedName("duration_time")     val durationTime: Duration,

        @SerializedName("incline")           var incline: Double? = null,

        ) : Parcelable {

        // Function to get corresponding target value for the given Critical Power value.
        fun getTargetValue(cp: Float? = null): Int {
            // With a critical power, the percent becomes a whole value: cp 250 and value 90 give
            // 250*90/100 = 225. Without one, the stored percent is returned, so what the number
            // means depends on whether cp was passed.
            return when {
                cp != null -> (cp * intensityPercent.value / 100.0f).roundToInt()
                else -> intensityPercent.value
            }
        }

        // Function to get corresponding minimum for the provided Critical Power value
        fun getMinTargetValue(cp: Float? = null): Int? {
            // Lower-bound version of getTargetValue, and null when no min is stored. cp 250 with
            // min 85 gives 212.5, which roundToInt makes 213.
            return when (val minTargetPercent = intensityPercent.min) {
                null -> null
                else -> when {
                    cp != null -> (cp * minTargetPercent / 100.0f).roundToInt()
                    else -> minTargetPercent
                }
            }
        }

        // Function to get corresponding maximum for the provided Critical Power value
        fun getMaxTargetValue(cp: Float? = null): Int? {
            // Upper-bound version: cp 250 with max 95 gives 237.5, which rounds to 238.
            return when (val maxTargetPercent = intensityPercent.max) {
                null -> null
                else -> when {
                    cp != null -> (cp * maxTargetPercent / 100.0f).roundToInt()
                    else -> maxTargetPercent
                }
            }
        }

        // Seconds; distance segments are estimated from a fixed running speed, empty segments fall back to a default.
        val duration: Double
            get() {
                // A time of 0:25:00 gives 1500 seconds. A distance of 5 km gives 5000 / 3.35,
                // about 1492.5 seconds. A zero time or distance, or None, gives 600.
                return when (durationType) {
                    DurationType.Time -> durationTime.totalSeconds().let { if (it == 0.0) noDurationDuration.toDouble() else it }
                    // Tests the raw number for zero before converting it. The estimate then uses
                    // distanceInMetres, so km and mile segments are scaled first.
                    DurationType.Distance -> durationDistance.let { if (it == 0.0) noDurationDuration.toDouble() else distanceInMetres / ESTIMATED_PACE_SPEED_MTS_SEC }
                    DurationType.None -> noDurationDuration.toDouble()
                }
            }

        /**
         * Returns an empty string when no formatter applies, which is the None case.
         */
        fun getFormattedDuration(context: Context, inputDuration: Double? = null, inputDistance: Double? = null): String {
            return getCorrectMetricFormatter(inputDistance, inputDuration)?.getFormattedStringWithUnit(context) ?: ""
        }

        /**
         * inputDistance and inputDuration replace the stored values when given. The distance is
         * compared as stored, without unit conversion, so a 5 km segment rounds to 5 and takes the
         * last branch with its km unit.
         */
        fun getCorrectMetricFormatter(inputDistance: Double? = null, inputDuration: Double? = null): MetricValue? =
            when (durationType) {
                DurationType.Time -> DurationMetric(inputDuration ?: durationTime.totalSeconds(), false)
                DurationType.Distance -> {
                    val finalDistance = inputDistance ?: durationDistance
                    // 1500 takes the unit from MeasurementUnit.getGlobalVarUnit(). 999.6 rounds to
                    // 1000 and takes KM. A value rounding to 805 takes MILE.
                    when (finalDistance.roundToInt()) {
                        in 1001..Int.MAX_VALUE -> DistanceMetric(finalDistance, MeasurementUnit.getGlobalVarUnit())
                        1000 -> DistanceMetric(finalDistance, DistanceMetric.Unit.KM)
                        805 -> DistanceMetric(finalDistance, DistanceMetric.Unit.MILE)
                        else -> DistanceMetric.Unit.distanceUnitToUnit(distanceUnit).let { newUnit ->
                            DistanceMetric(DistanceMetric.Unit.fromUnitToMetres(finalDistance, newUnit), newUnit)
                        }
                    }
                }
                DurationType.None -> null
            }

        /**
         * Shows a range only when both bounds are set and not both zero. Value 90 with min 85 and
         * max 95 gives "85 - 95 %", and with null bounds gives "90 %".
         */
        fun getTargetPercentageText(): CharSequence {
            val prefix = if (intensityPercent.value != 0) if (intensityPercent.min == null || intensityPercent.max == null || (intensityPercent.min == 0 && intensityPercent.max == 0)) {
                intensityPercent.value.toString()
            } else {
                "${intensityPercent.min} - ${intensityPercent.max}"
            } else ""

            return "$prefix %"
        }

        /**
         * The critical power comes from GlobalVar.cp. A percentage target gives null unless both
         * the percent and the CP are nonzero. With CP 250 and bounds 85/95 this gives "Power
         * Range: 213 to 238 " followed by the race_power_result_blurb_end string. If either
         * converted bound is 0 or null, the single target is spoken instead.
         */
        fun getTargetTextToBeSpoken(context: Context): String? {
            val userCP = GlobalVar.cp

            return when (intensityType) {
                IntensityType.Percentage -> {
                    if (intensityPercent.value == 0 || userCP == null || userCP == 0.0f) null else {
                        val minPower = getMinTargetValue(userCP)
                        val maxPower = getMaxTargetValue(userCP)

                        if (minPower == null || minPower == 0 || maxPower == null || maxPower == 0 || minPower == null || maxPower == null)
                            "Power Target: ${getTargetValue(userCP)} " + context.getString(R.string.race_power_result_blurb_end)
                        else
                            "Power Range: $minPower to $maxPower " + context.getString(
                                R.string.race_power_result_blurb_end
                            )
                    }
                }
                IntensityType.RPE -> {
                    // The valid range comes from the enum itself, which gives 1 to 10 with the
                    // entries below. Any rpe outside it gives null.
                    val minRPE = RpeType.entries.minOf { it.rawValue }
                    val maxRPE = RpeType.entries.maxOf { it.rawValue }

                    if (minRPE > rpe || rpe > maxRPE) null else {
                        "${RpeType.getRpeFromRawValue(rpe)?.getDisplayName(context)} effort."
                    }
                }
                IntensityType.Zone -> ""
                IntensityType.None -> null
            }
        }

        // Single target value: the middle of the range for percentage targets, the regular target text otherwise.
        fun getMergedTargetText(cp: Float? = null, context: Context? = null, includeUnitText: Boolean = true): CharSequence {
            // For percentages with cp 250 and bounds 85/95, the bounds 213 and 238 give 213 + 25 /
            // 2.0 = 225.5 before roundToIntOrZero. The percentage path never adds unit text. Other
            // types take getTargetText with its unit and colouring.
            return when (intensityType) {
                IntensityType.Percentage -> {
                    if (intensityPercent.value == 0) "" else {
                        val minPower = getMinTargetValue(cp)
                        val maxPower = getMaxTargetValue(cp)
                        (if (minPower == null || minPower == 0 || maxPower == null || maxPower == 0 || minPower == null || maxPower == null)
                            getTargetValue(cp).toString()
                        else
                            (minPower + ((maxPower - minPower) / 2.0f)).roundToIntOrZero().toString())
                    }
                }
                else -> {
                    (getTargetText(cp = cp, context = context, includeUnitText = includeUnitText))
                }
            }
        }

        // Function to get the correct target text for given Intensity Type
        fun getTargetText(cp: Float? = null, context: Context? = null, includeUnitText: Boolean = true): CharSequence {
            // A single value is shown when either bound is null or both are 0. Otherwise "min -
            // max" is shown, so one zero bound beside a nonzero one still gives a range. cp 250
            // with bounds 85/95 gives "213 - 238".
            val mainText = when (intensityType) {
                IntensityType.Percentage -> {
                    if (intensityPercent.value != 0) {
                        val minPower = getMinTargetValue(cp)
                        val maxPower = getMaxTargetValue(cp)
                        if (minPower == null || maxPower == null || minPower == 0 && maxPower == 0) {
                            getTargetValue(cp).toString()
                        } else {
                            "$minPower - $maxPower"
                        }
                    } else ""
                }
                // An rpe missing from RpeType gives an empty string, because the lookup returns
                // null.
                IntensityType.RPE -> "${RpeType.getRpeFromRawValue(rpe)?.getDisplayName(context) ?: ""}"
                IntensityType.Zone -> ""
                // Without a context, the None label falls back to an empty string.
                IntensityType.None -> context?.getString(R.string.aw_label_none) ?: ""
            }

            val unitText = if (includeUnitText) getUnitText(cp) else ""
            // Blank unit text returns the main text unstyled. Otherwise each part of, for example,
            // "213 - 238 W" is passed to DrawUtil.colorText, the value in white and the unit in
            // the secondary text colour.
            return if (unitText.isBlank()) mainText else {
                SpannableString("$mainText $unitText").apply {
                    with(DrawUtil) {
                        colorText(mainText, ColorUtil.getColor(android.R.color.white))
                        colorText(unitText, ColorUtil.getColor(R.color.colorTextSecondary))
                    }
                }
            }
        }

        // Function to get unit text for given Intensity Type
        fun getUnitText(cp: Float?): String {
            // Only nonzero percentage targets get a unit: "W" when cp is given, because the
            // numbers were converted with it, and "%" when they stay percentages.
            return when (intensityType) {
                IntensityType.Percentage -> {
                    if (intensityPercent.value == 0) "" else {
                        if (cp != null) "W" else "%"
                    }
                }
                IntensityType.RPE -> ""
                IntensityType.Zone -> ""
                IntensityType.None -> ""
            }
        }

        /**
         * Distance segments count as having a duration even when durationDistance is 0. Only None
         * and a zero time are excluded.
         */
        fun hasDuration(): Boolean {
            return !(durationType == DurationType.None || durationType == DurationType.Time && durationTime.totalSeconds() == 0.0)
        }

        /**
         * RPE and Zone always count as having a target. Only None and a percentage with value 0 do
         * not.
         */
        fun hasTarget(): Boolean {
            return !(intensityType == IntensityType.None || intensityType == IntensityType.Percentage && intensityPercent.value == 0)
        }

        /**
         * 5 km gives 5000.0. Miles go through Util.milesToKm on a Float and are then multiplied by
         * 1000, so that path has Float precision.
         */
        val distanceInMetres
            get() = when (distanceUnit) {
                DistanceUnit.km -> durationDistance * 1000.0
                DistanceUnit.mile -> Util.milesToKm(durationDistance.toFloat()).toDouble() * 1000.0
                DistanceUnit.meter -> durationDistance
            }

        /**
         * Zone targets are converted into percentages from the user's stored training zones.
         * Percentage targets are returned as stored, and RPE and None give null.
         */
        fun getIntensityPercentToDisplay(criticalPower: Double? = null): IntensityPercent? {
            return when (intensityType) {
                IntensityType.Percentage -> intensityPercent
                IntensityType.RPE, IntensityType.None -> null
                IntensityType.Zone -> {
                    // Without an explicit criticalPower, the user's stored CP is passed in the CP
                    // position.
                    IntensityPercent.intensityPercentForZone(zone, User.trainingBaseline?.zones, criticalPower ?: GlobalVar.cp?.toDouble())
                }
            }
        }

        companion object {

            // Assumed running speed in metres per second for estimating distance segment durations
            const val ESTIMATED_PACE_SPEED_MTS_SEC = 3.35
            const val noTargetPercentage = 0.75f
            /**
             * Fallback in seconds that duration uses for empty time or distance segments and for
             * None.
             */
            const val noDurationDuration = 600
        }

        enum class DistanceUnit(val displayNameStringRes: Int) {

            km(R.string.unit_only_kilometer),
            mile(R.string.unit_only_mile),
            meter(R.string.unit_only_meter);

            companion object {
                /**
                 * Matches on the constant name, so only "km", "mile" or "meter" match. Null or any
                 * other text gives meter.
                 */
                fun getDistanceUnit(distanceUnitString: String? = null): DistanceUnit = entries.firstOrNull { it.toString() == distanceUnitString } ?: meter
            }
        }

        enum class DurationType(val displayTextStringRes: Int? = null) {

            @SerializedName("distance")
            Distance(R.string.title_distance),

            @SerializedName("time")
            Time(R.string.title_duration),

            /**
             * Gson reads an empty JSON string as None and writes None as "".
             */
            @SerializedName("")
            None;

            /**
             * None has no string resource, so its name is an empty string. A null context falls
             * back to App.instance.
             */
            fun getDisplayName(context: Context?): String {
                return displayTextStringRes?.let {
                    (context ?: App.instance).getString(it) } ?: ""
            }
            companion object {

                /**
                 * Compares against localized display names, so the text must come from the same
                 * resources. No match, including null, gives None.
                 */
                fun getItemByDisplayText(string: String?, context: Context?): DurationType = entries.firstOrNull { string == it.getDisplayName(context) } ?: None
            }
        }

        enum class IntensityClass(val displayNameStringRes: Int, @ColorRes val color: Int) {

            warmup(R.string.plan_workout_segment_intensity_warmup, R.color.colorTeal),
            work(R.string.plan_workout_segment_intensity_run, R.color.colorBlueDark),
            rest(R.string.plan_workout_segment_intensity_recovery, R.color.colorGray),
            cooldown(R.string.run_type_cooldown, R.color.colorBlue),
            walk(R.string.run_type_walk, R.color.colorWalk);

            fun getDisplayNameString(context: Context): String {
                return context.getString(displayNameStringRes)
            }

            companion object {
                /**
                 * Matches localized labels like DurationType does, but gives null instead of a
                 * default when nothing matches.
                 */
                fun getIntensityClassByDisplayName(string: String?, context: Context?): IntensityClass? = entries.firstOrNull {
                    it.getDisplayNameString(context ?: App.instance) == string
                }
            }
        }

        enum class IntensityType(val displayNameStringRes: Int) {

            @SerializedName("zone")
            Zone(R.string.title_zone),

            @SerializedName("percentage")
            Percentage(R.string.unit_percent_cp),

            @SerializedName("rpe")
            RPE(R.string.title_rpe),

            @SerializedName("")
            None(R.string.aw_label_none);
        }

        enum class RpeType(val rawValue: Int, val displayNameStringRes: Int) {

            ONE(1, R.string.run_effort_very_easy),
            TWO(2, R.string.run_effort_easy),
            THREE(3, R.string.run_effort_smooth),
            FOUR(4, R.string.run_effort_moderate),
            FIVE(5, R.string.run_effort_medium),
            SIX(6, R.string.run_effort_uncomfortable),
            SEVEN(7, R.string.run_effort_hard),
            EIGHT(8, R.string.run_effort_very_hard),
            NINE(9, R.string.run_effort_extremely_hard),
            TEN(10, R.string.run_effort_all_out);

            fun getDisplayName(context: Context?): String {
                return (context ?: App.instance).getString(displayNameStringRes)
            }

            companion object {

                /**
                 * Returns null for null or any value outside 1 to 10.
                 */
                fun getRpeFromRawValue(rawValue: Int?): RpeType? = entries.firstOrNull { it.rawValue == rawValue }
            }
        }

        @Parcelize
        data class Duration(

            @SerializedName("second") var second: Int = 0,
            @SerializedName("minute") var minute: Int = 0,
            @SerializedName("hour")   var hour: Int = 0

        ) : Parcelable {

            /**
             * Each field is scaled by its own unit and the results are added, so values above 59
             * seconds or minutes are accepted and simply add up.
             */
            fun toDurationThreeTenTime(): org.threeten.bp.Duration {
                return org.threeten.bp.Duration.ofSeconds(second.toLong())
                    .plusMinutes(minute.toLong())
                    .plusHours(hour.toLong())
            }

            /**
             * 1 hour, 2 minutes and 5 seconds give 3600 + 120 + 5 = 3725.0.
             */
            fun totalSeconds() = (hour * 3600 + minute * 60 + second).toDouble()

            /**
             * Normalises the fields: second 90 becomes minute 1 and second 30. Hours hold all
             * remaining whole hours, so 25 hours stay 25.
             */
            fun getDistributedDurationTime(): Duration = org.threeten.bp.Duration.ofSeconds(totalSeconds().toLong()).run {
                Duration(second = toSecondsPart(), minute = toMinutesPart(), hour = toHours().toInt())
            }
        }

        @Parcelize
        data class IntensityPercent(

            @SerializedName("value") var value: Int,
            @SerializedName("min")   var min: Int? = null,
            @SerializedName("max")   var max: Int? = null

        ) : Parcelable {

            fun updateValueFromMinMax(newMinMaxValue: Int) {
                // Takes the midpoint of the bounds and uses the argument for a missing bound: min
                // 80, max null and argument 90 give (80 + 90) / 2 = 85.
                this.value = (((this.min ?: newMinMaxValue) + (this.max ?: newMinMaxValue)) / 2.0f).roundToIntOrZero()
            }

            companion object {

                fun intensityPercentForZone(zone: Int, trainingZones: List<TrainingZone>?, criticalPower: Double?): IntensityPercent {
                    val trainingZone = trainingZones?.getSafe(zone)
                    // Uses the fixed table when getSafe yields no zone, or when critical power is
                    // null or not positive.
                    return if (trainingZone == null || criticalPower == null || criticalPower <= 0.0) {
                        // Zones 0 to 3 have their own rows. Any other index, negatives included,
                        // takes the last row.
                        when (zone) {
                            0 -> IntensityPercent(73, 65, 80)
                            1 -> IntensityPercent(85, 80, 90)
                            2 -> IntensityPercent(95, 90, 100)
                            3 -> IntensityPercent(108, 100, 115)
                            else -> IntensityPercent(123, 115, 130)
                        }
                    } else {
                        // powerLow 140, powerHigh 160 and CP 200 give (150 / 200) * 100 = 75.0,
                        // with min 70 and max 80.
                        val percentValue = (trainingZone.run { powerLow + powerHigh } / 2.0) / criticalPower * 100.0
                        val percentMin = trainingZone.powerLow / criticalPower * 100.0
                        val percentMax = trainingZone.powerHigh / criticalPower * 100.0
                        // value is truncated by toInt, so 86.6 would become 86, while min and max
                        // are rounded to the nearest whole number.
                        IntensityPercent(percentValue.toInt(), min = percentMin.roundToInt(), max = percentMax.roundToInt())
                    }
                }
            }
        }
    }
}
