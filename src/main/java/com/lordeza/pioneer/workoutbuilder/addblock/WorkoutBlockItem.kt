/*
 * Holds one entry in the add-block list and fills its row view with the title, formatted stress,
 * duration and distance, plus a preview drawing of the block. Precomputed stats are used when
 * present. Otherwise duration and distance are derived from the block's segments. The preview view
 * is configured first and redrawn at the end of binding.
 */
package com.lordeza.pioneer.workoutbuilder.addblock

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView
import com.lordeza.pioneer.workoutbuilder.WorkoutStats

/**
 * preconfiguredWorkoutBlockType only decides whether the row's menu icon is shown, and
 * workoutBlockStats only supplies stress, duration and distance when non-null.
 */
data class WorkoutBlockItem(
    val title: String,
    val block: Workout.Block,
    val preconfiguredWorkoutBlockType: PreconfiguredWorkoutBlockType? = null,
    val workoutBlockStats: WorkoutStats? = null,
    @LayoutRes override val layoutRes: Int = R.layout.item_workout_add_block
) : AddBlockItem(layoutRes) {

    /**
     * Each view lookup is null-safe, so a layout that lacks any of these ids is still bound
     * without error.
     */
    override fun setupWith(itemView: View, dynamicContext: () -> Context) {
        itemView.findViewById<AppCompatTextView>(R.id.blockTitle)?.apply {
            text = this@WorkoutBlockItem.title
        }
        itemView.findViewById<AppCompatTextView>(R.id.stressText)?.apply {
            val stressMetricValue = workoutBlockStats?.stress
            text = StressMetric(stressMetricValue).getFormattedAttributedStringWithUnit(dynamicContext())
        }
        itemView.findViewById<AppCompatTextView>(R.id.durationText)?.apply {
            // Falls back to the block's own segments when no stats are available
            val durationMetricValue = workoutBlockStats?.duration
                ?: this@WorkoutBlockItem.block.segments?.map { segment ->
                    segment.duration
                }?.sum()?.times(this@WorkoutBlockItem.block.repeatCount)
            text =
                DurationMetric(durationMetricValue).getFormattedAttributedStringWithUnit(dynamicContext())
        }
        itemView.findViewById<AppCompatTextView>(R.id.distanceText)?.apply {
            // Uses the same fallback as duration: per-segment metres summed and multiplied by
            // repeatCount, formatted in the globally chosen measurement unit.
            val distanceInMetres = workoutBlockStats?.distance
                ?: this@WorkoutBlockItem.block.segments?.map { segment ->
                    segment.distanceInMetres
                }?.sum()?.times(this@WorkoutBlockItem.block.repeatCount)
            text = DistanceMetric(
                distance = distanceInMetres,
                unit = MeasurementUnit.getGlobalVarUnit()
            ).getFormattedAttributedStringWithUnit(dynamicContext())
        }
        // The block is wrapped in a one-block Workout so the preview draws only this block, with
        // both bottom corners rounded by the margin_half dimension.
        itemView.findViewById<WorkoutDrawableView?>(R.id.workoutDrawableView)?.apply {
            run {
                workout = Workout(
                        blocks = arrayListOf(this@WorkoutBlockItem.block)
                    )
                drawCpMarker = true
                bottomLeftRxRy = App.instance.resources.getDimensionPixelOffset(R.dimen.margin_half)
                        .toFloat()
                bottomRightRxRy = App.instance.resources.getDimensionPixelOffset(R.dimen.margin_half)
                        .toFloat()
                drawCpMarkerText = false
            }
        }
        // The menu is hidden for blocks that carry no preconfigured type.
        itemView.findViewById<AppCompatImageView>(R.id.menuIcon)?.visibleIf(
            preconfiguredWorkoutBlockType != null
        )
        // The redraw is triggered only after every preview property has been set, so the drawing
        // reflects the new workout and corner settings.
        itemView.findViewById<WorkoutDrawableView?>(R.id.workoutDrawableView)
            ?.notifyDataChanged()
    }
}
