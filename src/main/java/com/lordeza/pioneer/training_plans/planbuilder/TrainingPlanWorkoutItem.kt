/*
 * A data class that describes one workout row in the training plan builder list and binds it onto
 * the item_training_plan_workout layout. setupWith reads only the constructor properties and
 * writes them into the row's views: title, menu, workout graph, metrics, tag, bottom button and
 * card shape. A diffing adapter calls areItemsTheSame to match rows by workout id and slot
 * indices, then areContentsTheSame to decide whether the row needs to be bound again.
 * onItemSelected and onItemClear recolour the row's background when it is selected and restore it
 * afterwards. The item holds no mutable state of its own.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.ItemTouchDayHelperViewHolder
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView

/**
 * Optional properties left null either hide the matching view or fall back to a default in
 * setupWith. dayIndex, workoutIndex, weekIndex and phaseIndex, with the workout id, form the
 * identity that areItemsTheSame checks.
 */
data class TrainingPlanWorkoutItem(
    val workout: Workout,
    val stress: Double? = null,
    val duration: Double? = null,
    val distance: Double? = null,
    val unit: MeasurementUnit,
    val context: Context,
    private val rowOnClick: (() -> Unit)? = null,
    val onMenuClicked: (() -> Unit)? = null,
    val obscured: Boolean = false,
    val dayIndex: Int? = null,
    val workoutIndex: Int? = null,
    val phaseIndex: Int? = null,
    val weekIndex: Int? = null,
    val backgroundColorRes: Int? = null,
    val titleDividerColorRes: Int? = null,

    val drawCpMarker: Boolean = true,
    val inFrontText: CharSequence? = null,
    val menuDrawable: Int? = null,
    val menuText: CharSequence? = null,
    val overrideWorkoutName: CharSequence? = null,
    val workoutCardViewDimensionRatio: String? = null,
    val recommendedId: String? = null,
    val previousWorkoutID: Long? = null,
    val marginVertical: Int = DrawUtil.marginHalf,
    val titleStartDrawableRes: Int? = null,
    val buttonBottomEndText: String? = null,
    val buttonBottomEndOnClick: (() -> Unit)? = null,
    val tagText: String? = null,
    val tagTextColor: Int = ColorUtil.getColor(R.color.colorGrayD9),
    val tagBackgroundColor: Int = ColorUtil.getColor(R.color.colorBackgroundTertiary)
) : DefaultAdapterItem(R.layout.item_training_plan_workout), ItemTouchDayHelperViewHolder {

    /**
     * Each view is looked up by id through a safe call, so a view missing from the inflated layout
     * skips its step and does not throw.
     */
    override fun setupWith(itemView: View) {

        // The prefix text is hidden when it is null, empty or whitespace only, for example "  ".
        itemView.findViewById<AppCompatTextView>(R.id.inFrontText)?.let {
            it.visibleIf(!inFrontText.isNullOrBlank())
        }
        itemView.findViewById<AppCompatTextView>(R.id.inFrontText)?.text = inFrontText

        // This clears any earlier listener. The card receives rowOnClick again near the end of
        // this method.
        itemView.findViewById<MaterialCardView>(R.id.workoutCardView)?.let {
            it.setLordezaOnClickListener(null)
        }

        //color for title divider
        titleDividerColorRes?.let {
            itemView.findViewById<View>(R.id.midDivider)?.setBackgroundColor(ColorUtil.getColor(it))
        }

        val workoutDrawableView: WorkoutDrawableView? =
            itemView.findViewById<WorkoutDrawableView>(R.id.workoutDrawableView)

        // The same colour goes on both the layout and the graph view so the graph matches the row.
        // onItemClear later restores this resource, or a default when it is null.
        backgroundColorRes?.let {
            val color = ColorUtil.getColor(it)
            itemView.findViewById<View>(R.id.workoutConstraintLayout)?.setBackgroundColor(color)
            workoutDrawableView?.setBackgroundColor(color)
        }

        val menuItem = itemView.findViewById<AppCompatTextView>(R.id.menuItem)

        // Menu text needs both a handler and non-blank text. A handler with no text shows only the
        // icon.
        val isMenuTextVisible = (onMenuClicked != null && !menuText.isNullOrBlank())

        menuItem?.let {
            it.visibleIf(isMenuTextVisible)
        }
        menuItem?.setLordezaOnClickListener(onMenuClicked)
        // A null menuDrawable uses the horizontal-dots icon. An explicit 0 means no compound
        // drawable on that side.
        menuItem?.setCompoundDrawablesWithIntrinsicBounds(
            menuDrawable ?: R.drawable.ic_more_horizontal,
            0,
            0,
            0
        )
        menuItem?.text = menuText

        val menuItemIcon = itemView.findViewById<AppCompatImageView>(R.id.menuItemIcon)

        // The icon needs a handler and a menuDrawable that is not 0. For example, onMenuClicked
        // set, menuDrawable = 0 and menuText = "Edit" hides the icon and shows the text with no
        // drawable beside it.
        val isMenuIconVisible =
            (onMenuClicked != null && (menuDrawable == null || menuDrawable != 0))

        menuItemIcon?.let {
            it.visibleIf(isMenuIconVisible)
        }
        menuItemIcon?.setLordezaOnClickListener(onMenuClicked)
        menuItemIcon?.setImageResource(menuDrawable ?: R.drawable.ic_more_horizontal)

        // overrideWorkoutName takes priority over the workout's own title.
        val workoutName = itemView.findViewById<AppCompatTextView>(R.id.workoutType)
        workoutName?.text = overrideWorkoutName ?: workout.title
        // The start drawable is optional, with 0 meaning none. The end icon appears only for
        // treadmill workouts.
        workoutName?.setCompoundDrawablesWithIntrinsicBounds(titleStartDrawableRes ?: 0, 0, if (workout.isTreadmillWorkout) R.drawable.ic_icon_indoor_run_24 else 0, 0)

        workoutDrawableView?.workout = workout
        workoutDrawableView?.drawCpMarker = drawCpMarker

        // The marker text uses the same flag as the marker, so the two are shown or hidden
        // together.
        workoutDrawableView?.drawCpMarkerText = drawCpMarker
        // This runs after the workout and both flags are assigned, so the graph is refreshed with
        // all new values in place.
        workoutDrawableView?.notifyDataChanged()

        // Metrics show only when every segment has both a duration and a target. An empty segment
        // list passes all(), so its metrics are shown.
        val canShowThere = workout.getSegments().all { it.hasDuration() && it.hasTarget() }
        val showMetrics = canShowThere

        itemView.findViewById<AppCompatTextView>(R.id.workoutStressMetricDetail)?.let {
            it.visibleIf(showMetrics)
        }

        itemView.findViewById<AppCompatTextView>(R.id.workoutDurationMetricDetail)?.let {
            it.visibleIf(showMetrics)
        }

        val stressMetricDetailView =
            itemView.findViewById<AppCompatTextView>(R.id.workoutStressMetricDetail)
        stressMetricDetailView?.text =
            StressMetric(stress).getFormattedAttributedStringWithUnit(context)

        val durationMetricDetailView =
            itemView.findViewById<AppCompatTextView>(R.id.workoutDurationMetricDetail)
        durationMetricDetailView?.text =
            DurationMetric(duration).getFormattedAttributedStringWithUnit(context)

        // Unlike stress and duration, the distance view's visibility is never changed here. Only
        // its text is set.
        itemView.findViewById<AppCompatTextView>(R.id.workoutDistanceMetricDetail)?.let {
            it.text =
                DistanceMetric(distance, unit).getFormattedAttributedStringWithUnit(context)
        }


        val buttonBottomEnd = itemView.findViewById<MaterialButton>(R.id.buttonBottomEnd)
        buttonBottomEnd?.let {
            // A null button text becomes false through the elvis operator, so the button hides. It
            // is also hidden for blank text.
            it.visibleIf(buttonBottomEndText?.isNotNullOrBlank() ?: false)
            it.setLordezaOnClickListener(buttonBottomEndOnClick)
            it.text = buttonBottomEndText
        }

        // End margin of the tag container depends on whether a menu item is shown
        val tagContainer = itemView.findViewById<MaterialCardView>(R.id.tagMaterialContainer)
        // The cast requires the container's parent to supply MarginLayoutParams, or it throws
        // ClassCastException. Reassigning layoutParams makes the new margin take effect.
        tagContainer?.let {
            it.visibleIf(tagText?.isNotNullOrBlank() ?: false)
            it.setCardBackgroundColor(tagBackgroundColor)
            (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginEnd = if (isMenuIconVisible || isMenuTextVisible) 0 else DrawUtil.marginNormal
            }.also { params ->
                it.layoutParams = params
            }
        }

        itemView.findViewById<AppCompatTextView>(R.id.tagTextView)?.also {
            it.text = tagText
            it.setTextColor(tagTextColor)
        }

        itemView.findViewById<MaterialCardView>(R.id.workoutCardView)?.apply {
            // When obscured, tertiary background at 0.7 alpha is laid over the card's content.
            // Otherwise the overlay is transparent.
            val foregroundColor = if (obscured) R.color.colorBackgroundTertiary else R.color.colorTransparent
            setCardForegroundColor(
                ColorStateList.valueOf(ColorUtil.getColorWithAlphaFromRes(foregroundColor, 0.7)))
        }
        itemView.findViewById<MaterialCardView>(R.id.workoutCardView)?.let {
            it.setLordezaOnClickListener(rowOnClick)
        }

        // The ratio applies only under ConstraintLayout params. The default "h,5:2" derives height
        // from width, so a 500 px wide card is 200 px tall.
        itemView.findViewById<MaterialCardView>(R.id.workoutCardView)?.layoutParams?.apply {
            if (this is ConstraintLayout.LayoutParams) {
                dimensionRatio = workoutCardViewDimensionRatio ?: "h,5:2"
            }
        }

        // Only the top and bottom margins change, both set to marginVertical. The existing left
        // and right margins are kept.
        itemView.findViewById<MaterialCardView>(R.id.workoutCardView)?.layoutParams?.apply {
            if (this is ViewGroup.MarginLayoutParams) {
                setMargins(this.leftMargin, marginVertical, this.rightMargin, marginVertical)
            }
        }

    }

    /**
     * Identity is the workout id plus its day, workoutIndex, week and phase position. The same workout
     * in another slot counts as a different item.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // The indices are nullable, and two nulls compare equal. So items with the same workout id
        // and all indices null are treated as the same item.
        val contentSame =
            (oldItem is TrainingPlanWorkoutItem) &&
                    oldItem.workout.id == workout.id &&
                    oldItem.dayIndex == dayIndex &&
                    oldItem.workoutIndex == workoutIndex &&
                    oldItem.weekIndex == weekIndex &&
                    oldItem.phaseIndex == phaseIndex
        return contentSame
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Callbacks are compared only by whether each is null, since lambdas built anew each time
        // are rarely equal. A different non-null lambda alone does not count as a content change.
        // Segments are compared as whole lists.
        val contentSame =
            (oldItem is TrainingPlanWorkoutItem) &&
                    oldItem.workout.title == workout.title &&
                    oldItem.workout.trainingPlanActivityType == workout.trainingPlanActivityType &&
                    oldItem.unit == unit &&
                    oldItem.workout.numberOfSegments == workout.numberOfSegments &&
                    oldItem.workout.isTreadmillWorkout == workout.isTreadmillWorkout &&
                    oldItem.workout.estimateDistance == workout.estimateDistance &&
                    oldItem.workout.estimateDuration == workout.estimateDuration &&
                    oldItem.workout.estimateStress == workout.estimateStress &&
                    oldItem.workout.estimateIntensityZones == workout.estimateIntensityZones &&
                    oldItem.stress == stress &&
                    oldItem.recommendedId == recommendedId &&
                    oldItem.previousWorkoutID == previousWorkoutID &&
                    oldItem.workout.getSegments() == workout.getSegments() &&
                    oldItem.distance == distance &&
                    oldItem.duration == duration &&
                    oldItem.obscured == obscured &&
                    oldItem.tagText == tagText &&
                    oldItem.tagTextColor == tagTextColor &&
                    oldItem.tagBackgroundColor == tagBackgroundColor &&
                    oldItem.buttonBottomEndText == buttonBottomEndText &&
                    (oldItem.buttonBottomEndOnClick == null) == (buttonBottomEndOnClick == null) &&
                    oldItem.workoutCardViewDimensionRatio == workoutCardViewDimensionRatio &&
                    oldItem.drawCpMarker == drawCpMarker &&
                    (oldItem.onMenuClicked == null) == (onMenuClicked == null) &&
                    (oldItem.rowOnClick == null) == (rowOnClick == null) &&
                    oldItem.overrideWorkoutName == overrideWorkoutName &&
                    oldItem.inFrontText == inFrontText &&
                    oldItem.menuText == menuText &&
                    oldItem.menuDrawable == menuDrawable &&
                    oldItem.backgroundColorRes == backgroundColorRes &&
                    oldItem.marginVertical == marginVertical
        return contentSame
    }

    /**
     * Unlike setupWith, these lookups have no safe call, so both views must exist in the row or a
     * NullPointerException is thrown.
     */
    override fun onItemSelected(view: View) {
        val color = ColorUtil.getColor(R.color.colorBackgroundFourth)
        view.findViewById<View>(R.id.workoutConstraintLayout)
            .setBackgroundColor(color)

        val workoutDrawableView =
            view.findViewById<WorkoutDrawableView>(R.id.workoutDrawableView)
        workoutDrawableView.setBackgroundColor(color)

    }

    /**
     * This restores the bound background resource, or colorBackgroundSecondary when none was
     * given. setupWith itself leaves the background untouched in that case.
     */
    override fun onItemClear(view: View) {
        val color = ColorUtil.getColor(backgroundColorRes ?: R.color.colorBackgroundSecondary)
        view.findViewById<View>(R.id.workoutConstraintLayout)
            .setBackgroundColor(color)

        val workoutDrawableView =
            view.findViewById<WorkoutDrawableView>(R.id.workoutDrawableView)
        workoutDrawableView.setBackgroundColor(color)
    }
}
