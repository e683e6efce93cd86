/*
 * Binds the training plan's header row for a user event. The row has a blue gradient background,
 * the event name, a priority icon and the formatted distance, and click and long-press callbacks
 * on the top container. The target and estimated power texts are shown only for events dated today
 * or later that have a power calculation when the user can use the race power calculator.
 * Otherwise they are hidden. Items match by event id, and their contents count as equal only when
 * the event, the power calculation and the captured access flag are all equal.
 */
package com.lordeza.pioneer.training_plans.planvisualizer

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.calendar.items.CalendarItemEvent
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.setLordezaOnLongPressListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.RaceDistanceMetric
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.MembershipUtil

import org.threeten.bp.LocalDate

class EventTrainingPlanHeaderItem(val event: UserEventDetail, val powerCalculation: PowerCalculation?, val context: Context, val onEventClicked: (() -> Unit)? = null, val onLongEventClicked: (() -> Unit)? = null) : DefaultAdapterItem(R.layout.item_event_training_plan_header) {

    /**
     * Read once when the item is built, so areContentsTheSame can tell two lists apart when access
     * changes. setupWith checks access again on its own.
     */
    private val hasCalculatorAccess = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.RACE_POWER_CALCULATOR)

    override fun setupWith(itemView: View) {

        // The same dark blue at three alpha levels, 0.48, 0.51 and 0.75.
        val headerBackgroundGradient = ColorUtil.createGradientFromColors(intArrayOf(
            ColorUtil.getColorWithAlphaFromRes(R.color.colorBlueDark, 0.48),
            ColorUtil.getColorWithAlphaFromRes(R.color.colorBlueDark, 0.51),
            ColorUtil.getColorWithAlphaFromRes(R.color.colorBlueDark, 0.75)))

        with(itemView) {

            findViewById<ConstraintLayout>(R.id.topHeaderContainer)?.apply {
                setLordezaOnLongPressListener(onLongEventClicked)
                setLordezaOnClickListener(onEventClicked)
            }

            itemView.background = headerBackgroundGradient

            findViewById<HorizontalTitleDescriptionView>(R.id.eventDetails)?.apply {

                // Normal bottom padding is used when there is no power calculation, and zero
                // otherwise. The zero applies even when the power texts end up hidden because the
                // event is past or access is missing.
                val bottomMargin = if (powerCalculation == null) DrawUtil.marginNormal else 0
                setPadding(paddingLeft, paddingTop, paddingRight, bottomMargin)

                titleString = event.eventAndCourse.event.name
                findViewById<View>(R.id.horizontalViewTitle)?.apply {
                    // Clears the bottom padding of the title view inside the details view, keeping
                    // its other padding.
                    setPadding(paddingLeft, paddingTop, paddingRight, 0)
                }
                setStartIcon(DrawUtil.getDrawable(event.userEvent.priority?.titleImageRes))
                // The distance is formatted in the app-wide measurement unit.
                textString = RaceDistanceMetric(event.eventAndCourse.event.distance, MeasurementUnit.globalVarUnit).getFormattedStringWithUnit(context)
            }

            // Only show target and estimated description for upcoming events with a power calculation and calculator access
            val isInFuture = !event.filterableDate().toLocalDate().isBefore(LocalDate.now())
            // Only dates strictly before today are excluded, so an event dated today still shows
            // the calculator texts.
            val showRacePowerCalculator = isInFuture && powerCalculation != null && MembershipUtil.userHasAccessToPaidFeature(PaidFeature.RACE_POWER_CALCULATOR)

            val targetDescription = findViewById<AppCompatTextView>(R.id.targetDescription).apply { visibleIf(showRacePowerCalculator) }
            val estimatedDescription = findViewById<AppCompatTextView>(R.id.estimatedDescription).apply { visibleIf(showRacePowerCalculator) }
            if (showRacePowerCalculator) {
                // powerCalculation is non-null here because showRacePowerCalculator requires it.
                // The final true is passed through to CalendarItemEvent.setTargetText.
                CalendarItemEvent.setTargetText(event.userEvent.target, powerCalculation!!, targetDescription, estimatedDescription, context, true)
            }
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Identity uses only the event id, so an edited event updates the same row instead of
        // being treated as a new one.
        return oldItem is EventTrainingPlanHeaderItem && event.id == oldItem.event.id
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Compares the event, the power calculation and the calculator access captured when the
        // item was built.
        return oldItem is EventTrainingPlanHeaderItem && event == oldItem.event &&
            powerCalculation == oldItem.powerCalculation && hasCalculatorAccess == oldItem.hasCalculatorAccess
    }
}
