/*
 * Binds a mutable list of event cards into a RecyclerView, filling each card with the event name,
 * distance, priority artwork, days until the event and a power or time target with an estimate.
 * Each card stores the parameters it last requested a calculation for. When a bind finds that
 * these differ from the event's current parameters, it records the new ones and starts an
 * asynchronous calculation. A successful result is written back into the matching card, and
 * notifyItemChanged then rebinds that card so the target text appears. Card clicks report the
 * bound position and the adapter to the supplied callback, and a context menu offers a delete
 * action.
 */
package com.lordeza.pioneer.power_calculator

import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.mapbox.mapboxsdk.Mapbox
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.EventPriority
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.Util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class EventCardAdapter(var items: MutableList<EventCard>, private val itemClickListener: (position: Int, adapter: EventCardAdapter) -> Unit)
    : RecyclerView.Adapter<EventCardAdapter.EventCardViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventCardViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself.
        val itemView = inflater.inflate(R.layout.item_user_event_card_padded, parent, false)
        return EventCardViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: EventCardViewHolder, position: Int) {
        // The menu item uses ACTION_DELETE as its id and the bind-time position as its order, so a
        // handler can read the card's position back from the item's order.
        holder.view.setOnCreateContextMenuListener { menu, _, _ ->
            menu.add(
                Menu.NONE, ACTION_DELETE, position,
                Mapbox.getApplicationContext().getString(R.string.action_delete))
        }

        val userEventDetail = items[position].userEventDetail
        val powerCalculationParameters = items[position].powerCalculationParameters
        val powerCalculation = items[position].powerCalculation

        val title = holder.view.findViewById<TextView>(R.id.title)
        title.text = userEventDetail.eventAndCourse.event.name

        val distanceText = holder.view.findViewById<TextView>(R.id.distanceText)
        distanceText.text = Util.raceDistanceToDisplayString(userEventDetail.eventAndCourse.event.distance)

        // Icon
        when (userEventDetail.userEvent.priority) {
            // Priorities a, b and c each pick matching icon, background and gradient drawables;
            // any other priority falls back to the a artwork.
            EventPriority.a -> {
                holder.view.findViewById<ImageView>(R.id.titleImage).setImageResource(R.drawable.ic_a_filled)
                holder.view.findViewById<ImageView>(R.id.backgroundImage).setImageResource(R.drawable.race_card_a)
                holder.view.findViewById<ImageView>(R.id.backgroundGradient).setImageResource(R.drawable.race_card_a_gradient)
            }
            EventPriority.b -> {
                holder.view.findViewById<ImageView>(R.id.titleImage).setImageResource(R.drawable.ic_b_filled)
                holder.view.findViewById<ImageView>(R.id.backgroundImage).setImageResource(R.drawable.race_card_b)
                holder.view.findViewById<ImageView>(R.id.backgroundGradient).setImageResource(R.drawable.race_card_b_gradient)
            }
            EventPriority.c -> {
                holder.view.findViewById<ImageView>(R.id.titleImage).setImageResource(R.drawable.ic_c_filled)
                holder.view.findViewById<ImageView>(R.id.backgroundImage).setImageResource(R.drawable.race_card_c)
                holder.view.findViewById<ImageView>(R.id.backgroundGradient).setImageResource(R.drawable.race_card_c_gradient)
            }
            else -> {
                holder.view.findViewById<ImageView>(R.id.titleImage).setImageResource(R.drawable.ic_a_filled)
                holder.view.findViewById<ImageView>(R.id.backgroundImage).setImageResource(R.drawable.race_card_a)
                holder.view.findViewById<ImageView>(R.id.backgroundGradient).setImageResource(R.drawable.race_card_a_gradient)
            }
        }

        // Days away
        val eventLocalDate = DateUtil.instantStringToLocalDate(userEventDetail.userEvent.eventDate)
        // On the day of the event the number is blanked and only the "today" label is shown.
        if (eventLocalDate.isEqual(LocalDate.now())) {
            holder.view.findViewById<TextView>(R.id.daysAway).text = ""
            holder.view.findViewById<TextView>(R.id.daysAwayUnit).setText(R.string.event_today)
        } else {
            // Counts whole days from today to the event, so a future event is positive and a past
            // one negative. For example, tomorrow gives 1 and uses the singular unit, three days
            // ahead gives 3 with the plural, and two days ago shows -2 with the plural.
            val period = ChronoUnit.DAYS.between(LocalDate.now(), eventLocalDate)
            holder.view.findViewById<TextView>(R.id.daysAway).text = period.toString()
            holder.view.findViewById<TextView>(R.id.daysAwayUnit).setText(if (period == 1L) {
                R.string.event_day
            } else {
                R.string.event_days
            })
        }

        // Hide target / estimate if not premium
        holder.view.findViewById<ConstraintLayout>(R.id.targetAndEstimatedTimeLayout).visibleIf(
            MembershipUtil.userHasAccessToPaidFeature(PaidFeature.RACE_POWER_CALCULATOR))

        // A new card with null stored parameters always triggers a calculation. Once
        // calculateRaceTarget has recorded the parameters, later rebinds skip it until the event's
        // parameters change. Until the new result arrives, any older powerCalculation read above
        // is still displayed.
        if (userEventDetail.calculationParameters != powerCalculationParameters) {
            calculateRaceTarget(position)
        }

        // Until a calculation is present, the target and estimate fields stay empty.
        listOf(R.id.targetTitle, R.id.target, R.id.targetUnit, R.id.estimatedTitle, R.id.estimated, R.id.estimatedUnit)
            .forEach { holder.view.findViewById<TextView>(it).text = null }
        // With no calculation yet, the six fields stay blank as cleared above.
        powerCalculation?.let {
            setPowerTargetText(userEventDetail.userEvent.target, it, holder)
        }

        holder.view.setOnClickListener {
            // The position is captured when the card is bound, not looked up at click time.
            itemClickListener(position, this)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Fills the target and estimate fields according to the target type. Suggested power shows the
     * suggested power with the estimated time. A power target shows the power with the estimated
     * time. A time target shows the time with the estimated power. For the Power and Time types, a
     * null target value writes nothing, so the fields stay blank.
     */
    private fun setPowerTargetText(target: PowerCalculationTarget, powerCalculation: PowerCalculation,
                                   holder: EventCardViewHolder) {
        when (target.type) {
            PowerCalculationTarget.Type.SuggestedPower -> {
                holder.view.findViewById<TextView>(R.id.targetTitle)
                    .setText(R.string.event_recommended_power)
                holder.view.findViewById<TextView>(R.id.target)
                    .text = EventCoordinator.getPowerTargetText(powerCalculation.suggestedPowerRange.target, powerCalculation.suggestedPowerRange)
                holder.view.findViewById<TextView>(R.id.targetUnit)
                    .setText(R.string.unit_power)
                holder.view.findViewById<TextView>(R.id.estimatedTitle)
                    .setText(R.string.event_estimated_time)
                holder.view.findViewById<TextView>(R.id.estimated)
                    .text = EventCoordinator.getTimeTargetText(powerCalculation.timeRange.target)
                holder.view.findViewById<TextView>(R.id.estimatedUnit)
                    .text = null
            }
            PowerCalculationTarget.Type.Power -> {
                if (target.value != null) {
                    holder.view.findViewById<TextView>(R.id.targetTitle)
                        .setText(R.string.event_target_power)
                    target.value?.let {
                        holder.view.findViewById<TextView>(R.id.target).text = EventCoordinator.getPowerTargetText(it, powerCalculation.powerRange)
                        holder.view.findViewById<TextView>(R.id.targetUnit).setText(R.string.unit_power)
                    }
                    holder.view.findViewById<TextView>(R.id.estimatedTitle).setText(R.string.event_estimated_time)
                    holder.view.findViewById<TextView>(R.id.estimated).text = EventCoordinator.getTimeTargetText(powerCalculation.timeRange.target)
                    holder.view.findViewById<TextView>(R.id.estimatedUnit).text = null
                }
            }
            PowerCalculationTarget.Type.Time -> {
                if (target.value != null) {
                    holder.view.findViewById<TextView>(R.id.targetTitle)
                        .setText(R.string.event_target_time)
                    target.value?.let {
                        holder.view.findViewById<TextView>(R.id.target).text = EventCoordinator.getTimeTargetText(it, powerCalculation.timeRange)
                        holder.view.findViewById<TextView>(R.id.targetUnit).text = null
                    }
                    holder.view.findViewById<TextView>(R.id.estimatedTitle)
                        .setText(R.string.event_estimated_power)
                    holder.view.findViewById<TextView>(R.id.estimated)
                        .text = EventCoordinator.getPowerTargetText(powerCalculation.powerRange.target)
                    holder.view.findViewById<TextView>(R.id.estimatedUnit)
                        .setText(R.string.unit_power)
                }
            }
        }
    }

    /**
     * The parameters are recorded on the card before the coroutine starts, so binds that happen
     * while the calculation is in flight do not launch it again. If the calculation fails, the
     * error is only logged and the recorded parameters stay in place. In that case no retry
     * happens until the event's parameters change.
     */
    private fun calculateRaceTarget(position: Int) {
        val userEventDetail = items[position].userEventDetail
        val calculationParameters = userEventDetail.calculationParameters
        items[position].powerCalculationParameters = calculationParameters
        // Running on the main dispatcher keeps the writes to items and the notifyItemChanged call
        // on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val (powerCalculation, error) = FuelUtil.getPowerCalculation(calculationParameters)
            when (powerCalculation) {
                null -> {
                    DebugLogger.LOGD("calculation failed: error: ${error}")
                }
                else -> {
                    // The card is found again by equality of its UserEventDetail rather than by
                    // the original position, because the list may have changed while the
                    // calculation ran. If no card matches, for example because it was removed, the
                    // result is dropped.
                    val modelIndex = items.indexOfFirst { it.userEventDetail == userEventDetail }
                    if (modelIndex != -1) {
                        items[modelIndex].powerCalculation = powerCalculation
                        notifyItemChanged(modelIndex)
                    }
                }
            }
        }
    }

    /**
     * userEventDetail is the event being shown, powerCalculationParameters is what was last sent
     * for calculation (null if nothing has been sent yet), and powerCalculation is the latest
     * successful result.
     */
    data class EventCard(val userEventDetail: UserEventDetail, var powerCalculationParameters: FuelUtil.PowerCalculationParameters?,
                         var powerCalculation: PowerCalculation?)

    /**
     * The holder keeps only the root view, so every subview is looked up with findViewById on each
     * bind.
     */
    class EventCardViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * Menu item id for the delete entry added to each card's context menu.
         */
        const val ACTION_DELETE = 0
    }
}
