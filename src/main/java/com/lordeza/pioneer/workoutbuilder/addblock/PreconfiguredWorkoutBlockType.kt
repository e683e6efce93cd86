/*
 * Defines the built-in workout blocks that can be added in the builder, each pairing a display
 * title and a sort position with a factory for a default Workout.Block. The block getter builds a
 * block through the companion helpers: a segment is made from a duration, an intensity percent and
 * an intensity class, and one or more segments are wrapped in a block. Callers that honour user
 * customisation read customOrDefaultBlock. Callers that need the built-in shape read block.
 */
package com.lordeza.pioneer.workoutbuilder.addblock

import android.content.Context
import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.util.GlobalVar

/**
 * sortOrder drives getSortedValues, not declaration order; COOLDOWN and WALK both use 5, so their
 * relative order comes only from the tie rule in getSortedValues.
 */
enum class PreconfiguredWorkoutBlockType(val sortOrder: Int, @StringRes val titleStringRes: Int) {
    /**
     * Gson reads and writes these constants by the SerializedName strings, so renaming a constant
     * keeps stored JSON compatible, but changing a string breaks existing data.
     */
    @SerializedName("warmup")
    WARMUP(0, R.string.run_type_warmup),
    @SerializedName("cooldown")
    COOLDOWN(5, R.string.run_type_cooldown),
    @SerializedName("active")
    ACTIVE(1, R.string.title_active),
    @SerializedName("recovery")
    RECOVERY(2, R.string.plan_workout_segment_intensity_recovery),
    @SerializedName("twoStepRepeat")
    TWO_STEP_REPEAT(3, R.string.title_two_step),
    @SerializedName("threeStepRepeat")
    THREE_STEP_REPEAT(4, R.string.title_three_step),
    @SerializedName("walk")
    WALK(5, R.string.run_type_walk);

    /**
     * The title is resolved against the given context on every call, so the text follows that
     * context's resources.
     */
    fun getDisplayName(context: Context): String {
        return context.getString(titleStringRes)
    }

    // A user-customised default block takes precedence over the built-in one
    val customOrDefaultBlock: Workout.Block
        get() = GlobalVar.getDefaultBlock(this) ?: block

    /**
     * A fresh Block and fresh segments are built on every read, so a caller can modify the result
     * without touching other callers' copies.
     */
    val block: Workout.Block
        get() = when (this) {
            WARMUP -> getDefaultWorkoutBlockWithSegments(
                getDefaultSegmentWith(
                    Workout.Segment.Duration(0, 20, 0),
                    Workout.Segment.IntensityPercent(75, 70, 80),
                    Workout.Segment.IntensityClass.warmup
                )
            )
            COOLDOWN -> getDefaultWorkoutBlockWithSegments(
                getDefaultSegmentWith(
                    Workout.Segment.Duration(0, 20, 0),
                    Workout.Segment.IntensityPercent(75, 70, 80),
                    Workout.Segment.IntensityClass.cooldown
                )
            )
            ACTIVE -> getDefaultWorkoutBlockWithSegments(
                getDefaultSegmentWith(
                    Workout.Segment.Duration(0, 10, 0),
                    WORK_TARGET,
                    Workout.Segment.IntensityClass.work
                )
            )
            RECOVERY -> getDefaultWorkoutBlockWithSegments(
                getDefaultSegmentWith(
                    Workout.Segment.Duration(0, 5, 0),
                    REST_TARGET,
                    Workout.Segment.IntensityClass.rest
                )
            )
            // Produces one block holding a work segment followed by a rest segment, both aimed at
            // the shared WORK_TARGET and REST_TARGET.
            TWO_STEP_REPEAT -> getDefaultWorkoutBlockWithSegments(
                arrayListOf(
                    getDefaultSegmentWith(
                        Workout.Segment.Duration(0, 6, 0),
                        WORK_TARGET,
                        Workout.Segment.IntensityClass.work
                    ),
                    getDefaultSegmentWith(
                        Workout.Segment.Duration(0, 3, 0),
                        REST_TARGET,
                        Workout.Segment.IntensityClass.rest
                    )
                )
            )
            // Produces two work segments at rising targets, WORK_TARGET then WORK_TWO_TARGET,
            // followed by one rest segment.
            THREE_STEP_REPEAT -> getDefaultWorkoutBlockWithSegments(
                arrayListOf(
                    getDefaultSegmentWith(
                        Workout.Segment.Duration(0, 3, 0),
                        WORK_TARGET,
                        Workout.Segment.IntensityClass.work
                    ),
                    getDefaultSegmentWith(
                        Workout.Segment.Duration(0, 1, 0),
                        WORK_TWO_TARGET,
                        Workout.Segment.IntensityClass.work
                    ),
                    getDefaultSegmentWith(
                        Workout.Segment.Duration(0, 1, 0),
                        REST_TARGET,
                        Workout.Segment.IntensityClass.rest
                    )
                )
            )
            WALK -> getDefaultWorkoutBlockWithSegments(
                getDefaultSegmentWith(
                    Workout.Segment.Duration(0, 20, 0),
                    WALK_TARGET,
                    Workout.Segment.IntensityClass.walk
                )
            )
        }

    /**
     * The target constants below are single instances that every block built from them references,
     * so mutating one would change all segments using it.
     */
    companion object {
        val WORK_TARGET = Workout.Segment.IntensityPercent(110, 105, 115)
        val WORK_TWO_TARGET = Workout.Segment.IntensityPercent(120, 115, 125)
        val REST_TARGET = Workout.Segment.IntensityPercent(80, 75, 85)
        val WALK_TARGET = Workout.Segment.IntensityPercent(50, 40, 70)

        /**
         * Wraps one segment in a new list so single-segment blocks share the list-based path
         * below.
         */
        fun getDefaultWorkoutBlockWithSegments(workoutSegments: Workout.Segment): Workout.Block =
            getDefaultWorkoutBlockWithSegments(arrayListOf(workoutSegments))

        /**
         * Every default block is created with 1 as its first Block argument, whatever the segment
         * count.
         */
        fun getDefaultWorkoutBlockWithSegments(workoutSegments: List<Workout.Segment>): Workout.Block =
            Workout.Block(1, workoutSegments)

        /**
         * Fixes the intensity type to Percentage and the duration type to Time, so the supplied
         * percent and duration are the values that define the segment; the text fields are empty
         * and the numeric fields are zero.
         */
        fun getDefaultSegmentWith(
            durationTime: Workout.Segment.Duration,
            intensityPercent: Workout.Segment.IntensityPercent,
            intensityClass: Workout.Segment.IntensityClass
        ): Workout.Segment = Workout.Segment(
            intensityClass,
            "",
            "",
            false,
            Workout.Segment.IntensityType.Percentage,
            intensityPercent,
            0,
            Workout.Segment.RpeType.ONE.rawValue,
            0,
            Workout.Segment.DistanceUnit.meter,
            Workout.Segment.DurationType.Time,
            0.0,
            durationTime
        )

        /**
         * sortedBy is stable, so ties keep declaration order: WARMUP, ACTIVE, RECOVERY,
         * TWO_STEP_REPEAT, THREE_STEP_REPEAT, COOLDOWN, then WALK.
         */
        fun getSortedValues() = values().sortedBy { it.sortOrder }
    }
}
