/*
 * Binds one calendar event to a card in a reusable adapter list. setupWith runs top to bottom: it
 * paints a gradient based on the event's priority, fills the title view, and sizes the card from
 * recyclerType, cols, the margins and eventCardDimension. It then shows the days until the event
 * and the distance. For events today or later, when a power calculation is present and the paid
 * power-calculator feature is unlocked, it also shows target and estimate texts through
 * setTargetText. areItemsTheSame and areContentsTheSame let the adapter diff items, first by event
 * id and then by calculation, card dimension and event records. setTargetText lives in the
 * companion object and receives its views and context as arguments.
 */
package com.lordeza.pioneer.calendar.items

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.InnerRecyclerType
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.setLordezaOnLongPressListener
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.PowerMetric
import com.lordeza.pioneer.formatters.RaceDistanceMetric
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.EventPriority
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.PowerCalculationTarget.Type
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.MembershipUtil
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

data class CalendarItemEvent(
        val eventDetail: UserEventDetail,
        val unit: MeasurementUnit,
        val powerCalculation: PowerCalculation? = null,
        val context: Context,
        val rowOnClick: () -> Unit,
        val onCreateMenuItem: (() -> Unit)? = null,
        val recyclerType: InnerRecyclerType = InnerRecyclerType.VERTICAL,
        val cols: Int? = null,
        val topMargin: Int? = null,
        val bottomMargin: Int? = null,
        val endIcon: Drawable? = null,
        val eventCardDimension: String? = null
) : DefaultAdapterItem(R.layout.item_calendar_event) {
    override fun setupWith(itemView: View) {
        val eventPriority: EventPriority? = eventDetail.userEvent.priority
        val cardContainer: View? = itemView.findViewById(R.id.eventCardContainer)
        // The gradient is applied only when the event has a priority and that priority has a
        // background color; otherwise the container's background is left unchanged. The gradient
        // runs from the full color down to 0.8, 0.4 and 0.1 alpha.
        eventPriority?.backgroundColor?.let {
            cardContainer?.background = ColorUtil.createGradientFromColors(intArrayOf(
                    ColorUtil.getColor(it),
                    ColorUtil.getColorWithAlphaFromRes(it, 0.8),
                    ColorUtil.getColorWithAlphaFromRes(it, 0.4),
                    ColorUtil.getColorWithAlphaFromRes(it, 0.1),
            ))
        }

        // Interaction
        itemView.findViewById<MaterialCardView>(R.id.eventCardView)?.setOnClickListener {
            rowOnClick.invoke()
        }

        // Horizontal title view
        itemView.findViewById<HorizontalTitleDescriptionView>(R.id.eventDetails)?.apply {
            this.titleString = eventDetail.eventAndCourse.event.name
            // Sets a 2dp bottom padding on the title view's inner mainContainer, keeping its other
            // paddings.
            this.findViewById<View>(R.id.mainContainer)?.apply {
                val mainMargin = 2.dpToPx
                this.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, mainMargin)
            }
            this.setStartIcon(DrawUtil.getDrawable(eventPriority?.titleImageRes))
            this.setEndIcon(endIcon)
            this.endIconColor = ColorUtil.getColor(R.color.colorTextTertiary)
        }

        // Set the proper height and width. When set to vertical and 2 columns the view should look different.
        val card = itemView.findViewById<MaterialCardView>(R.id.eventCardView)
        (card?.layoutParams as ConstraintLayout.LayoutParams).apply {
            if (this@CalendarItemEvent.recyclerType == InnerRecyclerType.VERTICAL && this@CalendarItemEvent.cols == 2) {
                this.marginStart = DrawUtil.marginQuarter
                this.marginEnd = DrawUtil.marginQuarter
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                this.dimensionRatio = null
            }
            // Inside apply, leftMargin and rightMargin are the params' own current values, so only
            // the top and bottom margins come from this item, each defaulting to a quarter margin.
            this.setMargins(leftMargin, this@CalendarItemEvent.topMargin ?: DrawUtil.marginQuarter, rightMargin, this@CalendarItemEvent.bottomMargin ?: DrawUtil.marginQuarter)
            // These two lines run after the two-column branch and overwrite its height and ratio,
            // so that branch only changes the start and end margins. A non-null ratio sets height
            // 0 so ConstraintLayout derives it from the ratio; a null ratio makes the card wrap
            // its content.
            this.dimensionRatio = eventCardDimension
            this.height = if (eventCardDimension != null) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
            card?.layoutParams = this
        }

        val eventDate = DateUtil.instantStringToLocalDate(eventDetail.userEvent.eventDate)

        // Days away
        itemView.findViewById<AppCompatTextView>(R.id.daysAway)?.apply {
            // Today or past gives an empty label. An event three days after today gives "3 " plus
            // the plural string. Exactly one day picks the singular string.
            val daysAwayStr = when {
                eventDate.isBefore(LocalDate.now()) || eventDate.isEqual(LocalDate.now()) -> {
                    ""
                }
                else -> {
                    val numDaysAway = ChronoUnit.DAYS.between(LocalDate.now(), eventDate)
                    val eventDaysString = if (numDaysAway == 1L) R.string.event_day else R.string.event_days
                    "$numDaysAway ${this@CalendarItemEvent.context.getString(eventDaysString)}"
                }
            }
            text = daysAwayStr
        }

        // Distance display
        card?.findViewById<AppCompatTextView>(R.id.eventDistanceText)?.apply {
            // The distance is formatted with the global MeasurementUnit.globalVarUnit, not with
            // this item's unit field.
            this.text = RaceDistanceMetric(eventDetail.eventAndCourse.event.distance, MeasurementUnit.globalVarUnit).getFormattedAttributedStringWithUnit(this@CalendarItemEvent.context)
        }

        // Behavior to either show the time estimations or target (if today or in past)
        val addPowerCalculation = !eventDate.isBefore(LocalDate.now()) && powerCalculation != null && MembershipUtil.userHasAccessToPaidFeature(PaidFeature.RACE_POWER_CALCULATOR)

        // An event dated today counts as not before today, so its power texts still show even
        // though its days-away label is empty. When the condition is false, both texts go through
        // visibleHiddenIf with false.
        val eventDurationText = card?.findViewById<AppCompatTextView>(R.id.eventDurationText)
        eventDurationText?.visibleHiddenIf(addPowerCalculation)
        val eventPowerText = card?.findViewById<AppCompatTextView>(R.id.eventPowerText)
        eventPowerText?.visibleHiddenIf(addPowerCalculation)

        // Resize the duration and power to fill the size of the card
        if (eventCardDimension == null) {
            // Without a dimension ratio the card wraps its content, so these paddings set its
            // height. Duration gets three quarter-margins on top and power three at the bottom,
            // framing the distance text between them.
            eventDurationText?.apply {
                this.setPadding(this.paddingLeft, DrawUtil.marginQuarter * 3, this.paddingRight, DrawUtil.marginQuarter)
            }
            eventPowerText?.apply {
                this.setPadding(this.paddingLeft, DrawUtil.marginQuarter, this.paddingRight, DrawUtil.marginQuarter * 3)
            }
            card?.findViewById<AppCompatTextView>(R.id.eventDistanceText)?.apply {
                this.setPadding(this.paddingLeft, DrawUtil.marginQuarter, this.paddingRight, DrawUtil.marginQuarter)
            }
        }

        if (addPowerCalculation) {
            // addPowerCalculation already requires powerCalculation to be non-null. The two text
            // views must exist in the layout, or the !! throws.
            setTargetText(eventDetail.userEvent.target, powerCalculation!!, eventPowerText!!, eventDurationText!!, context)
        }

        // Configure on long press
        card?.setLordezaOnLongPressListener(onCreateMenuItem)
    }

    // Compare objects
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Items are the same entry when both are CalendarItemEvent with equal eventDetail ids,
        // whatever their other fields hold.
        if (oldItem !is CalendarItemEvent || oldItem.eventDetail.id != this.eventDetail.id) {
            return false
        }
        return true
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Only the calculation, the card dimension and the event records are compared. A change to
        // only the margins, icon, columns or callbacks reports equal contents and does not trigger
        // a rebind through this check.
        if (oldItem !is CalendarItemEvent || this.powerCalculation != oldItem.powerCalculation ||
                this.eventCardDimension != oldItem.eventCardDimension ||
                this.eventDetail != oldItem.eventDetail ||
                this.eventDetail.userEvent != oldItem.eventDetail.userEvent ||
                this.eventDetail.eventAndCourse.event != oldItem.eventDetail.eventAndCourse.event ||
                this.eventDetail.eventAndCourse.course != oldItem.eventDetail.eventAndCourse.course) {
            return false
        }
        return true
    }

    companion object {
        /**
         * Writes the metric the target is set on into targetTextView, colored against the
         * suggested range, and the other metric into estimatedTextView. For SuggestedPower, for
         * example, the suggested power goes to the target view and the estimated duration to the
         * estimate view. With addEstimatedText, the estimate is prefixed by the type's
         * alternate-estimation title.
         */
        fun setTargetText(target: PowerCalculationTarget, powerCalculation: PowerCalculation, targetTextView: AppCompatTextView, estimatedTextView: AppCompatTextView, nonNullContext: Context, addEstimatedText: Boolean = false) {

            // The second element of every pair is an empty string and is discarded.
            val (powerString, _) = when (target.type) {
                Type.SuggestedPower -> {
                    val targetColor = Type.SuggestedPower.getPowerTargetTextColor(powerCalculation.suggestedPowerRange.target, powerCalculation.suggestedPowerRange)
                    targetTextView.text = PowerMetric(powerCalculation.suggestedPowerRange.target).getFormattedAttributedStringWithUnit(nonNullContext, targetColor)
                    Pair(DurationMetric(powerCalculation.timeRange.target).getFormattedAttributedStringWithUnit(nonNullContext), "")
                }
                Type.Power -> {
                    if (target.value != null) {

                        // The color comes from comparing the calculated power target with the
                        // suggested power range.
                        val color = Type.Power.getPowerTargetTextColor(powerCalculation.powerRange.target, powerCalculation.suggestedPowerRange)

                        targetTextView.text = PowerMetric(powerCalculation.powerRange.target).getFormattedAttributedStringWithUnit(nonNullContext, color)
                        Pair(DurationMetric(powerCalculation.timeRange.target).getFormattedAttributedStringWithUnit(nonNullContext), "")
                    } else {
                        // A Power target without a value leaves targetTextView untouched and
                        // clears the estimate.
                        Pair("", "")
                    }
                }
                Type.Time -> {
                    if (target.value != null) {
                        val value: Double = target.value!!
                        // The color compares the user's requested time, not the calculated time,
                        // against the suggested time range; greaterThanTargetIsBad is false here.
                        // The text shown is still timeRange.target.
                        val color = Type.Time.getPowerTargetTextColor(value, powerCalculation.suggestedTimeRange, greaterThanTargetIsBad = false)
                        targetTextView.text = DurationMetric(powerCalculation.timeRange.target).getFormattedAttributedStringWithUnit(nonNullContext, color)
                        Pair(PowerMetric(powerCalculation.powerRange.target).getFormattedAttributedStringWithUnit(nonNullContext), "")
                    } else {
                        // A Time target without a value likewise leaves targetTextView as it was
                        // and gives an empty estimate.
                        Pair("", "")
                    }
                }
            }
            var text: CharSequence = powerString
            if (addEstimatedText) {
                val titleText = nonNullContext.getString(target.type.titleForAlternateEstimation)
                // The title is drawn in the secondary text color, followed by a space and the
                // estimate. An empty estimate leaves just the title and the space.
                text = SpannableStringBuilder(DrawUtil.colorText(SpannableString(titleText), titleText, ColorUtil.getColor(R.color.colorTextSecondary))).append(" ").append(powerString)
            }
            // Any earlier text in estimatedTextView is always replaced, even by an empty string.
            estimatedTextView.text = text
        }
    }
}
