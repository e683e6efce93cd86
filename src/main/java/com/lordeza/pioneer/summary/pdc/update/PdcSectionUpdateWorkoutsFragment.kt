/*
 * Shows a list screen that builds one three-segment calibration workout, asks FuelUtil to estimate
 * its stress, duration and distance, and submits a header plus two rows of that workout to the
 * recycler adapter. onViewCreated reads the PDCSection extra from the hosting activity's intent. A
 * coroutine then builds the workout, copies the estimate onto it and splits the estimated distance
 * across its segments. Last, it switches to the main dispatcher to build the adapter items. The
 * section is consulted only as a fallback duration when the estimate has none.
 */
package com.lordeza.pioneer.summary.pdc.update

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.extensions.showToast
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.insights.power.PDCSection
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.training_plans.planbuilder.TrainingPlanWorkoutItem
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Duration

class PdcSectionUpdateWorkoutsFragment : LordezaRecyclerFragment() {

    companion object {
        /**
         * Intent extra key under which the launching code must put a serializable PDCSection; it
         * is read from the activity's intent, not from fragment arguments.
         */
        const val PDC_SECTION = "PDC_SECTION"
    }

    override val staticTitleRes: Int? = R.string.title_update_your_pdc
    override fun getEndButtonIcon(): Int? = R.drawable.ic_info_blue
    /**
     * Tapping the end button starts PdcHasBeenUpdatedActivity from the hosting activity; this
     * screen stays in place.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        startActivity(Intent(requireActivity(), PdcHasBeenUpdatedActivity::class.java))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the extra is absent; it only feeds the duration fallback of the rows below.
        val pdcSection = requireActivity().intent.getSerializableWithSupport(PDC_SECTION, PDCSection::class.java)

        launch {
            var hardcodedWorkoutToAdd: Workout? = null
            var hardcodedStress: Double? = 0.0
            var hardcodedDuration: Double? = 0.0
            var hardcodedDistance: Double? = 0.0

            // The 20-minute total, 1200 seconds, drives both the workout name and the segment
            // times.
            val duration = Duration.ofMinutes(20L)
            hardcodedDuration = duration.seconds.toDouble()

            // If the formatter yields null for 1200 seconds, the name uses the literal label
            // inside the template instead.
            val workoutName = "PDC ${DurationMetric(hardcodedDuration).getFormattedString() ?: "1:00:00+"} Calibration"

            // Segment times are fifths of the total: one fifth each for warm-up and cool-down,
            // three fifths for work. With 20 minutes, toMinutesPart() is 20 and 20/5f rounds to 4,
            // so the segments last 4, 12 and 4 minutes. The seconds and hours parts are 0 and stay
            // 0.
            val segments = arrayListOf(
                Workout.Segment(
                    intensityClass = Workout.Segment.IntensityClass.warmup,
                    description = "",
                    noCpDescription = "",
                    flexible = false,
                    intensityType = Workout.Segment.IntensityType.Percentage,
                    intensityPercent = Workout.Segment.IntensityPercent(50, 40, 60),
                    zone = 0,
                    rpe = 0,
                    grade = 0,
                    distanceUnit = Workout.Segment.DistanceUnit.meter,
                    durationType = Workout.Segment.DurationType.Time,
                    durationDistance = 0.0,
                    durationTime = Workout.Segment.Duration(
                        second = duration?.toSecondsPart()?.div(5f)?.roundToIntOrZero() ?: 0,
                        minute = duration?.toMinutesPart()?.div(5f)?.roundToIntOrZero() ?: 10,
                        hour = duration?.toHoursPart()?.div(5f)?.roundToIntOrZero() ?: 0
                    )
                ),
                Workout.Segment(
                    intensityClass = Workout.Segment.IntensityClass.work,
                    description = "",
                    noCpDescription = "",
                    flexible = false,
                    intensityType = Workout.Segment.IntensityType.Percentage,
                    intensityPercent = Workout.Segment.IntensityPercent(90, 70, 100),
                    zone = 0,
                    rpe = 0,
                    grade = 0,
                    distanceUnit = Workout.Segment.DistanceUnit.meter,
                    durationType = Workout.Segment.DurationType.Time,
                    durationDistance = 0.0,
                    durationTime = Workout.Segment.Duration(
                        second = duration?.toSecondsPart()?.div(5f)?.roundToIntOrZero()?.times(3) ?: 0,
                        minute = duration?.toMinutesPart()?.div(5f)?.roundToIntOrZero()?.times(3) ?: 0,
                        hour = duration?.toHoursPart()?.div(5f)?.roundToIntOrZero()?.times(3) ?: 2
                    )
                ),
                Workout.Segment(
                    intensityClass = Workout.Segment.IntensityClass.cooldown,
                    description = "",
                    noCpDescription = "",
                    flexible = false,
                    intensityType = Workout.Segment.IntensityType.Percentage,
                    intensityPercent = Workout.Segment.IntensityPercent(50, 40, 60),
                    zone = 0,
                    rpe = 0,
                    grade = 0,
                    distanceUnit = Workout.Segment.DistanceUnit.meter,
                    durationType = Workout.Segment.DurationType.Time,
                    durationDistance = 0.0,
                    durationTime = Workout.Segment.Duration(
                        second = duration?.toSecondsPart()?.div(5f)?.roundToIntOrZero() ?: 0,
                        minute = duration?.toMinutesPart()?.div(5f)?.roundToIntOrZero() ?: 0,
                        hour = duration?.toHoursPart()?.div(5f)?.roundToIntOrZero() ?: 2
                    )
                )
            )

            // A single block with repeatCount 1, so the three segments run once, in list order.
            val blocks = arrayListOf(
                Workout.Block(
                    repeatCount = 1,
                    segments = segments
                )
            )

            val workout = Workout(
                title = workoutName,
                blocks = blocks
            )

            // The estimate's first component supplies all three values. If it is null, all three
            // locals become null, replacing the 1200-second duration set above, and the row
            // fallbacks take over.
            val empiricalEstimate = FuelUtil.getWorkoutEstimation(workout)
            hardcodedStress = empiricalEstimate.first?.stress
            hardcodedDuration = empiricalEstimate.first?.duration
            hardcodedDistance = empiricalEstimate.first?.distance

            hardcodedDistance?.let {
                // Warm-up and cool-down each cover a fifth of the estimated distance, the work segment three fifths
                val targetWarmCoolDistance = it / 5
                // Indexes 0, 1 and 2 follow the warm-up, work and cool-down order of the segment
                // list; an estimated distance of 10000 writes 2000, 6000 and 2000.
                workout.blocks?.getSafe(0)?.segments?.getSafe(0)?.durationDistance = targetWarmCoolDistance
                workout.blocks?.getSafe(0)?.segments?.getSafe(1)?.durationDistance = targetWarmCoolDistance * 3
                workout.blocks?.getSafe(0)?.segments?.getSafe(2)?.durationDistance = targetWarmCoolDistance

                // The estimates are copied onto the workout only inside this block, so a null
                // distance leaves them unset even when stress or duration is known.
                workout.estimateStress = hardcodedStress
                workout.estimateDistance = hardcodedDistance
                workout.estimateDuration = hardcodedDuration
            }

            hardcodedWorkoutToAdd = workout

            // String resources, spans and the adapter submission are handled on the main
            // dispatcher.
            withContext(Dispatchers.Main) {
                val actionToSchedule = getStringFromRes(R.string.action_to_schedule)
                val dateLabel = "2/4/2023"

                // Only the action text is colored white and resized to text_title3; the second
                // line keeps the default style.
                val text = SpannableString("$actionToSchedule\n$dateLabel").run {
                    DrawUtil.changeTextSize(
                        DrawUtil.colorText(this, actionToSchedule, ColorUtil.getColor(R.color.colorWhite)),
                        actionToSchedule, DrawUtil.getDimenPixelSize(R.dimen.text_title3)
                    )
                }

                // A header followed by two rows of the same workout; the second row is obscured,
                // with the styled text drawn in front of it. Without an estimate, the rows fall
                // back to 100 stress and 5000 distance. Their duration falls back to the section's
                // endOfRangeSeconds, or to 0 when the section is also null.
                val constAdapterItems = arrayListOf<DefaultAdapterItem>(
                    SimpleTextItem(
                        text = getStringFromRes(R.string.schedule_the_following_workouts),
                        paddingBottom = DrawUtil.getMarginNormal()
                    ),
                    TrainingPlanWorkoutItem(
                        workout = hardcodedWorkoutToAdd ?: Workout(),
                        stress = hardcodedStress ?: 100.0,
                        duration = hardcodedDuration ?: pdcSection?.endOfRangeSeconds?.seconds?.toDouble() ?: 0.0,
                        distance = hardcodedDistance ?: 5000.0,
                        unit = MeasurementUnit.getGlobalVarUnit(),
                        context = getNonNullContext(),
                        rowOnClick = {},
                        onMenuClicked = {
                            showToast("Menu item clicked")
                        }
                    ),
                    TrainingPlanWorkoutItem(
                        workout = hardcodedWorkoutToAdd ?: Workout(),
                        stress = hardcodedStress ?: 100.0,
                        duration = hardcodedDuration ?: pdcSection?.endOfRangeSeconds?.seconds?.toDouble() ?: 0.0,
                        distance = hardcodedDistance ?: 5000.0,
                        unit = MeasurementUnit.getGlobalVarUnit(),
                        context = getNonNullContext(),
                        rowOnClick = {},
                        onMenuClicked = {
                            showToast("Menu item clicked")
                        },
                        obscured = true,
                        inFrontText = text
                    )
                )

                // Each onViewCreated builds this fixed list again and submits it.
                adapter.submitList(constAdapterItems)
            }
        }
    }
}
