/*
 * Describes one workout as a reusable list row and fills the row's views from its Workout.
 * setupWith sets the title, icons, formatted stress, duration and distance, subtitle, drawn
 * workout profile and the card click that calls onWorkoutSelected. areItemsTheSame and
 * areContentsTheSame let the adapter tell whether an old row is the same workout and whether its
 * shown values changed.
 */
package com.lordeza.pioneer.workout_lib

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView

data class WorkoutLibraryItem(val workout: Workout, var onWorkoutSelected: (workout: Workout) -> Unit, var isHalfWidth: Boolean = false, var context: Context, var showLordezaIcon: Boolean = false) : DefaultAdapterItem(R.layout.item_workout_add_block) {

    override fun setupWith(itemView: View) {

        // Removes any click listener left from an earlier binding of this view; a new one is
        // attached below.
        itemView.findViewById<View>(R.id.libraryCardView)?.setOnClickListener(null)
        itemView.findViewById<AppCompatTextView>(R.id.blockTitle)?.text = workout.title

        // Half width sets the container to half of the screen width minus margin_double; for
        // example, a 1080 px screen with a 32 px margin gives (1080 − 32) / 2 = 524 px. When
        // false, the width is left as it is.
        if (isHalfWidth) {
            with(itemView.findViewById<View>(R.id.addBlockContainer)) {
                val params = this?.layoutParams
                params?.width =
                    (App.instance.resources.displayMetrics.widthPixels - App.instance.resources.getDimensionPixelOffset(R.dimen.margin_double)) / 2
                this?.layoutParams = params
                val margin = DrawUtil.marginQuarter
                this?.setPadding(margin, margin, margin, margin)
            }
        }

        // visibleIf runs on every bind, so a recycled row shows or hides both icons to match the
        // current item.
        itemView.findViewById<View>(R.id.lordezaIcon)?.visibleIf(showLordezaIcon)

        itemView.findViewById<View>(R.id.treadmillIcon)?.visibleIf(workout.isTreadmillWorkout)

        itemView.findViewById<View>(R.id.libraryCardView)?.setOnClickListener {
            onWorkoutSelected(workout)
        }
        // Each metric is formatted with its unit using the item's context; distance also uses the
        // global measurement unit.
        itemView.findViewById<AppCompatTextView>(R.id.stressText)?.text = StressMetric(workout.estimateStress).getFormattedAttributedStringWithUnit(context)
        itemView.findViewById<AppCompatTextView>(R.id.durationText)?.text =DurationMetric(workout.estimateDuration).getFormattedAttributedStringWithUnit(context)
        itemView.findViewById<AppCompatTextView>(R.id.distanceText)?.text =DistanceMetric(workout.estimateDistance, MeasurementUnit.globalVarUnit).getFormattedAttributedStringWithUnit(context)

        // The menu is hidden and the subtitle shown on every bind, so this layout never shows the
        // menu for this item.
        itemView.findViewById<View>(R.id.menuContainer)?.gone()
        itemView.findViewById<AppCompatTextView>(R.id.blockSubtitle)?.visible()
        // A workout with no runType gets an empty subtitle.
        itemView.findViewById<AppCompatTextView>(R.id.blockSubtitle)?.text = workout.runType?.getDisplayText(context) ?: ""
        // The profile view draws the marker without its text and rounds both bottom corners by
        // margin_half.
        val drawView = itemView.findViewById<WorkoutDrawableView>(R.id.workoutDrawableView)
        drawView?.workout = workout
        drawView?.drawCpMarker = true
        drawView?.bottomLeftRxRy = App.instance.resources.getDimensionPixelOffset(R.dimen.margin_half).toFloat()
        drawView?.bottomRightRxRy = App.instance.resources.getDimensionPixelOffset(R.dimen.margin_half).toFloat()
        drawView?.drawCpMarkerText = false
    }

    /**
     * Rows match when they hold workouts with the same id, whatever the other fields are.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem) = oldItem is WorkoutLibraryItem && workout.id == oldItem.workout.id

    /**
     * Contents match only when distance, duration, stress, title and blocks are all equal; any
     * difference makes the adapter rebind the row.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem) = oldItem is WorkoutLibraryItem &&
            workout.estimateDistance == oldItem.workout.estimateDistance &&
            workout.estimateDuration == oldItem.workout.estimateDuration &&
            workout.estimateStress == oldItem.workout.estimateStress &&
            workout.title == oldItem.workout.title &&
            workout.blocks == oldItem.workout.blocks
}
