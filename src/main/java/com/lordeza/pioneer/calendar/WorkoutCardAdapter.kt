/*
 * Binds a list of workouts to card rows in a RecyclerView, and each row reports a tap with its
 * workout and position to the supplied callback. onCreateViewHolder inflates the padded card
 * layout. onBindViewHolder finds the inner card view and hands it to fillWorkoutCard. That method
 * lives in the companion, so a single card outside the list can be filled the same way. It sets
 * the source icon, title and segment count, shows stress and duration only when every segment has
 * both a duration and a target, and passes the workout to the WorkoutDrawableView for drawing.
 */
package com.lordeza.pioneer.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mapbox.mapboxsdk.Mapbox
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView

import kotlin.math.roundToInt

/**
 * The adapter reads workouts on every count and bind, so after assigning a new list the
 * RecyclerView must be notified before rows change.
 */
class WorkoutCardAdapter(
        var workouts: List<UserWorkoutInfoWithWorkout>,
        private val rowOnClick: (UserWorkoutInfoWithWorkout, Int) -> Unit) :
    RecyclerView.Adapter<WorkoutCardAdapter.WorkoutCardViewHolder>() {

    override fun getItemCount() = workouts.size

    class WorkoutCardViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * A recycled card still holds the last workout's values. Most views are rewritten on each
         * call, but the metric texts are only rewritten when the workout is planned; otherwise
         * their labels are hidden.
         */
        fun fillWorkoutCard(workoutInfo: UserWorkoutInfoWithWorkout, cardView: View) {
            cardView.visibility = View.VISIBLE
            // A source with no drawable passes 0, which leaves the ImageView without an image.
            cardView.findViewById<ImageView>(R.id.sourceImage)
                .setImageResource(workoutInfo.userWorkoutInfo.source.drawableRes ?: 0)

            cardView.findViewById<TextView>(R.id.workoutName).text = workoutInfo.workout?.title ?: ""
            val numberOfSegments = workoutInfo.workout?.numberOfSegments ?: 0
            // The plural form follows the count, so 1 and 5 segments can get different words; a
            // null workout counts as 0.
            val unitPlural = cardView.resources.getQuantityString(R.plurals.unit_only_number_splits, numberOfSegments)
            cardView.findViewById<TextView>(R.id.workoutSegmentCount).text = "$numberOfSegments $unitPlural"

            // A workout without segments counts as planned
            val isPlanned = workoutInfo.workout?.segments.orEmpty().all { it.hasDuration() && it.hasTarget() }
            cardView.findViewById<View>(R.id.workoutStressMetricDetail)
                .findViewById<TextView>(R.id.metricValueLabel)
                .visibleIf(isPlanned)
            cardView.findViewById<View>(R.id.workoutStressMetricDetail)
                .findViewById<TextView>(R.id.metricUnitLabel)
                .visibleIf(isPlanned)
            cardView.findViewById<View>(R.id.workoutDurationMetricDetail)
                .findViewById<TextView>(R.id.metricValueLabel)
                .visibleIf(isPlanned)
            cardView.findViewById<View>(R.id.workoutDurationMetricDetail)
                .findViewById<TextView>(R.id.metricUnitLabel)
                .visibleIf(isPlanned)
            // For example, with three segments where one lacks a target, all() is false, so the
            // labels stay hidden and keep their old text.
            if (isPlanned) {
                cardView.findViewById<View>(R.id.workoutStressMetricDetail)
                    .findViewById<TextView>(R.id.metricValueLabel)
                    .text = workoutInfo.userWorkoutInfo.stress.roundToInt().toString()

                cardView.findViewById<View>(R.id.workoutStressMetricDetail)
                    .findViewById<TextView>(R.id.metricUnitLabel)
                    .text = Mapbox.getApplicationContext().getString(R.string.unit_only_rss)

                cardView.findViewById<View>(R.id.workoutDurationMetricDetail)
                    .findViewById<TextView>(R.id.metricValueLabel)
                    .text = Util.durationToString(workoutInfo.userWorkoutInfo.duration)

                // The duration label has no unit, so any previous unit text is cleared.
                cardView.findViewById<View>(R.id.workoutDurationMetricDetail)
                    .findViewById<TextView>(R.id.metricUnitLabel)
                    .text = ""
            }

            // The view may receive a null workout here; the drawing settings follow, and
            // invalidate comes last so the redraw uses all of them.
            cardView.findViewById<WorkoutDrawableView>(R.id.workoutDrawableView).setWorkout(workoutInfo.workout)
            cardView.findViewById<WorkoutDrawableView>(R.id.workoutDrawableView).setDrawCpMarker(true)
            // Both bottom corners use the same margin_half radius.
            cardView.findViewById<WorkoutDrawableView>(R.id.workoutDrawableView).setBottomLeftRxRy(App.instance.resources.getDimensionPixelOffset(R.dimen.margin_half).toFloat())
            cardView.findViewById<WorkoutDrawableView>(R.id.workoutDrawableView).setBottomRightRxRy(App.instance.resources.getDimensionPixelOffset(R.dimen.margin_half).toFloat())
            cardView.findViewById<WorkoutDrawableView>(R.id.workoutDrawableView).invalidate()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutCardViewHolder {
        return WorkoutCardViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_workout_card_padded, parent, false))
    }

    override fun onBindViewHolder(holder: WorkoutCardViewHolder, position: Int) {
        val workout = workouts[position]
        holder.view.setOnClickListener {
            // Passes the position captured when this row was bound.
            rowOnClick(workout, position)
        }
        fillWorkoutCard(workout, holder.view.findViewById(R.id.workoutCardView))
    }
}
