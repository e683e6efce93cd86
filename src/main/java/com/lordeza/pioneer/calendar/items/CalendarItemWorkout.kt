/*
 * Binds one workout and its user info into the calendar workout layout and tells a list adapter
 * when two such items match. setupWith goes through a fixed order: card size and margins, bottom
 * button and tag, title row with source and treadmill icons, split count, metrics, workout preview
 * drawing, and the long-press menu. areItemsTheSame matches items by the user workout info id.
 * areContentsTheSame then compares the values setupWith displays, so a rebind happens only when
 * one of them changes.
 */
package com.lordeza.pioneer.calendar.items

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.getDpToPx
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView

/**
 * Class for creating a representation of a workout item in a Calendar Fragment UI.
 */
data class CalendarItemWorkout(
    val workoutInfoWithWorkout: UserWorkoutInfoWithWorkout,
    val unit: MeasurementUnit,
    val context: Context,
    private val rowOnClick: (() -> Unit)? = null,
    val onCreateMenuItem: (() -> Unit)? = null,
    @ColorRes val backgroundColorRes: Int? = null,
    val marginVertical: Int? = null,
    val drawCpLineAndMarker: Boolean = true,
    val fixedHeight: Int? = null,
    val fixedWidth: Int? = null,
    val workoutCardViewDimensionRatio: String? = null,
    val buttonBottomEndText: String? = null,
    val buttonBottomEndOnClick: (() -> Unit)? = null,
    val tagText: String? = null,
    val splitsBelowTitle: Boolean = false,
    @ColorInt val tagTextColor: Int = ColorUtil.getColor(R.color.colorGrayD9),
    @ColorInt val tagBackgroundColor: Int = ColorUtil.getColor(R.color.colorBackgroundTertiary),
): DefaultAdapterItem(layoutRes = R.layout.item_calendar_workout) {

    /**
     * Most views are looked up with safe calls and skipped if absent. endIconView and
     * splitsOptionalText are force-unwrapped, so the layout must contain both or binding throws.
     */
    override fun setupWith(itemView: View) {
        val workoutCardView: MaterialCardView? = itemView.findViewById(R.id.workoutCardView)
        workoutCardView?.setLordezaOnClickListener(rowOnClick)
        val workout = workoutInfoWithWorkout.workout
        val userWorkoutInfo = workoutInfoWithWorkout.userWorkoutInfo

        if (marginVertical != null) {
            // This value goes straight into pixel margins with no dp conversion, unlike
            // fixedHeight and fixedWidth. Only the top and bottom margins change; left and right
            // are kept.
            val verticalPx = marginVertical

            val params = workoutCardView?.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(params.leftMargin, verticalPx, params.rightMargin, verticalPx)
            workoutCardView?.layoutParams = params
        }

        (workoutCardView?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            // Set on every bind, so a reused view falls back to the default ratio. "h,3:2" makes
            // ConstraintLayout derive the height from the width at width:height 3:2, e.g. width
            // 300px gives height 200px.
            it.dimensionRatio = workoutCardViewDimensionRatio ?: "h,3:2"
        }

        val buttonBottomEndView = itemView.findViewById<MaterialButton>(R.id.buttonBottomEnd)
        buttonBottomEndView?.let {
            // The button is shown only for non-blank text, but its click listener and text are
            // still assigned when it is hidden.
            it.visibleIf(buttonBottomEndText.isNotNullOrBlank())
            it.setLordezaOnClickListener(buttonBottomEndOnClick)
            it.text = buttonBottomEndText
        }

        val tagContainerView = itemView.findViewById<MaterialCardView>(R.id.tagMaterialContainer)
        tagContainerView?.let { container ->
            container.visibleIf(tagText.isNotNullOrBlank())
            container.setCardBackgroundColor(tagBackgroundColor)
        }

        val tagTextView = itemView.findViewById<AppCompatTextView>(R.id.tagTextView)
        tagTextView?.let { textView ->
            textView.text = tagText
            textView.setTextColor(tagTextColor)
        }

        // A fixed size applies only when both dimensions are given; a single one is ignored and
        // the ratio stays in force.
        if (fixedHeight != null && fixedWidth != null) {
            workoutCardView?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // clear the ratio so the fixed size applies
                dimensionRatio = null
            }
            workoutCardView?.layoutParams?.apply {
                // Inputs are dp and are converted to pixels here.
                height = getDpToPx(fixedHeight)
                width = getDpToPx(fixedWidth)
            }?.also {
                // Assigning the params back makes the card request a new layout with the changed
                // size.
                workoutCardView.layoutParams = it
            }
        }

        val workoutDrawableView = itemView.findViewById<WorkoutDrawableView>(R.id.workoutDrawableView)
        // The same colour goes to the container and the preview so the preview blends into the
        // card. Nothing is assigned when no colour is given.
        if (backgroundColorRes != null) {
            itemView.findViewById<View>(R.id.workoutConstraintLayout)?.background = ColorDrawable(ColorUtil.getColor(backgroundColorRes))
            workoutDrawableView?.background = ColorDrawable(ColorUtil.getColor(backgroundColorRes))
        }

        val horizontalTitleDescriptionView = itemView.findViewById<HorizontalTitleDescriptionView>(R.id.workoutDetails)
        horizontalTitleDescriptionView?.setStartIcon(userWorkoutInfo.source.smallSizedDrawable)
        horizontalTitleDescriptionView?.titleString = workoutInfoWithWorkout.getWorkoutTitleTakingIntoAccountIfRecommended(nonNullContext = context)
        val endIconView = horizontalTitleDescriptionView?.findViewById<TextView>(R.id.endIconView)

        // Tints the end icon white whatever drawable is set below.
        TextViewCompat.setCompoundDrawableTintList(
            endIconView!!,
            ColorStateList.valueOf(ColorUtil.getColor(R.color.colorWhite))
        )

        // Tied to splitsBelowTitle because in that mode the row's text is set to an empty string
        // further down.
        horizontalTitleDescriptionView?.fullyHideEndIconIfNoTextOrIcon = splitsBelowTitle

        // A null drawable clears the icon for non-treadmill workouts and when there is no workout.
        horizontalTitleDescriptionView?.setEndIcon(
            if (workout?.isTreadmillWorkout == true) {
                DrawUtil.getDrawable(R.drawable.ic_icon_indoor_run)
            } else null
        )

        // With no workout the count is 0, and the row still shows a zero split count.
        val numberOfSplits = workout?.numberOfSegments ?: 0

        // The plural form is chosen by the count, and the number is prepended separately below.
        val splitText = itemView.resources.getQuantityString(
            R.plurals.unit_only_number_splits,
            numberOfSplits
        )

        val splitTextAndNumber = "$numberOfSplits $splitText"

        horizontalTitleDescriptionView?.apply {
            // The split count appears either in the title row or in the separate view below it,
            // never in both.
            textString = if (splitsBelowTitle) "" else splitTextAndNumber
        }

        val splitsOptionalTextView = itemView.findViewById<AppCompatTextView>(R.id.splitsOptionalText)!!

        // The text is capitalised, and the number substring is passed to colorText with white, so
        // for 3 splits the "3" is the colored part.
        splitsOptionalTextView.text = DrawUtil.colorText(
            SpannableString(splitTextAndNumber.capitalizeWords()),
            numberOfSplits.toString(),
            ColorUtil.getColor(R.color.colorWhite)
        )

        splitsOptionalTextView.visibleIf(splitsBelowTitle)

        // True only when every segment has both a duration and a target. A missing workout,
        // missing segments or an empty segment list all count as true.
        val fitFileAvailable = workout?.getSegments()?.all {
            it.hasDuration() && it.hasTarget()
        } ?: true

        // Stress and duration are hidden when any segment lacks a duration or target. Distance is
        // always shown.
        itemView.findViewById<AppCompatTextView>(R.id.workoutStressMetricDetail)?.visibleIf(fitFileAvailable)
        itemView.findViewById<AppCompatTextView>(R.id.workoutDurationMetricDetail)?.visibleIf(fitFileAvailable)

        itemView.findViewById<AppCompatTextView>(R.id.workoutStressMetricDetail)?.apply {
            // The text is set even while the view is hidden.
            text = StressMetric(userWorkoutInfo.stress)
                .getFormattedAttributedStringWithUnit(context = context)
        }

        itemView.findViewById<AppCompatTextView>(R.id.workoutDurationMetricDetail)?.apply {
            text = DurationMetric(
                userWorkoutInfo.duration.toLong(),
                false
            ).getFormattedAttributedStringWithUnit(context = context)
        }

        itemView.findViewById<AppCompatTextView>(R.id.workoutDistanceMetricDetail)?.apply {
            text = DistanceMetric(
                userWorkoutInfo.distance,
                unit
            ).getFormattedAttributedStringWithUnit(context = context)
        }

        // The preview reads these properties when drawing, so all of them are set before the
        // invalidate call requests a redraw. Only the two bottom corners are rounded, by
        // DrawUtil.marginHalf.
        workoutDrawableView?.workout = workout
        workoutDrawableView?.drawCpMarker = drawCpLineAndMarker
        val rounded = DrawUtil.marginHalf.toFloat()
        workoutDrawableView?.bottomLeftRxRy = rounded
        workoutDrawableView?.bottomRightRxRy = rounded
        workoutDrawableView?.invalidate()

        // Reset on every bind because a recycled view may still hold a listener from an earlier
        // item. Setting a new listener turns long-click back on, and returning true consumes the
        // press.
        workoutCardView?.isLongClickable = false
        if (onCreateMenuItem != null) {
            workoutCardView?.setOnLongClickListener {
                onCreateMenuItem.invoke()
                true
            }
        }
    }

    /**
     * Identity rests only on the user workout info id, so the same workout can change title or
     * metrics and still be treated as the same row.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is CalendarItemWorkout &&
                workoutInfoWithWorkout.userWorkoutInfo.id == oldItem.workoutInfoWithWorkout.userWorkoutInfo.id
    }

    /**
     * Compares every displayed value, but callbacks only by whether they are null. A different
     * lambda of the same presence therefore does not count as a change. context, marginVertical
     * and drawCpLineAndMarker are not compared, and the source is compared by its drawableRes.
     * Segments are compared as whole lists with equals.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if (oldItem !is CalendarItemWorkout) return false
        val workout = workoutInfoWithWorkout.workout
        val userWorkoutInfo = workoutInfoWithWorkout.userWorkoutInfo
        val oldItemWorkout = oldItem.workoutInfoWithWorkout.workout
        val oldItemUserWorkoutInfo = oldItem.workoutInfoWithWorkout.userWorkoutInfo

        return workout?.title == oldItemWorkout?.title &&
                unit == oldItem.unit &&
                backgroundColorRes == oldItem.backgroundColorRes &&
                fixedHeight == oldItem.fixedHeight &&
                fixedWidth == oldItem.fixedWidth &&
                workoutCardViewDimensionRatio == oldItem.workoutCardViewDimensionRatio &&
                tagText == oldItem.tagText &&
                tagTextColor == oldItem.tagTextColor &&
                splitsBelowTitle == oldItem.splitsBelowTitle &&
                tagBackgroundColor == oldItem.tagBackgroundColor &&
                buttonBottomEndText == oldItem.buttonBottomEndText &&
                (buttonBottomEndOnClick == null) == (oldItem.buttonBottomEndOnClick == null) &&
                (rowOnClick == null) == (oldItem.rowOnClick == null) &&
                (onCreateMenuItem == null) == (oldItem.onCreateMenuItem == null) &&
                userWorkoutInfo.stress == oldItemUserWorkoutInfo.stress &&
                userWorkoutInfo.distance == oldItemUserWorkoutInfo.distance &&
                userWorkoutInfo.duration == oldItemUserWorkoutInfo.duration &&
                userWorkoutInfo.source.drawableRes == oldItemUserWorkoutInfo.source.drawableRes &&
                workout?.numberOfSegments == oldItemWorkout?.numberOfSegments &&
                workout?.getSegments() == oldItemWorkout?.getSegments()
    }
}
