/*
 * Shows the user's upcoming events as a horizontal, one-card-at-a-time list, with ways to add,
 * edit and delete events. The view model's allEvents stream feeds updateUpcomingEvents, which
 * keeps events dated today or later, sorts them by date and swaps in a fresh EventCardAdapter; the
 * add card is visible only when that list is empty. Card clicks go through clickListener to the
 * editing flow. The context-menu delete action asks for confirmation, then calls
 * FuelUtil.deleteUserEvent and removes the card only after a successful result. Membership changes
 * rebind the cards already shown without reloading the events.
 */
package com.lordeza.pioneer.power_calculator

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.AnalyticsUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.Util
import org.threeten.bp.LocalDate

class UpcomingEventsFragment : Fragment() {

    private lateinit var lordezaViewModel: LordezaViewModel
    /**
     * Set to an empty adapter in onViewCreated, then replaced on every allEvents emission, so it
     * always refers to the adapter most recently bound to the RecyclerView.
     */
    private lateinit var eventsAdapter: EventCardAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_upcoming_events, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Expand the add button's touch area from the constraintLayout's post().
        // Also, ensure that the button has been attached and the view is still alive by the time post() runs
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayout)?.post {
            val rootView = getView()
            if (rootView != null && rootView.findViewById<ConstraintLayout>(R.id.constraintLayout) != null
                && rootView.findViewById<ImageView>(R.id.addEventImage) != null) {
                Util.increaseTouchArea(rootView.findViewById<ConstraintLayout>(R.id.constraintLayout), rootView.findViewById<ImageView>(R.id.addEventImage), 40)
            }
        }
        // The icon and the whole add card both start the same add flow.
        requireView().findViewById<ImageView>(R.id.addEventImage).setOnClickListener {
            EventCoordinator.addEvent(requireActivity())
        }
        requireView().findViewById<View>(R.id.addEventCard).setOnClickListener {
            EventCoordinator.addEvent(requireActivity())
        }
        // Starts empty so the RecyclerView has an adapter before allEvents first emits; each later
        // adapter gets a new listener from the same factory.
        eventsAdapter = EventCardAdapter(ArrayList(), clickListener())
        requireView().findViewById<RecyclerView>(R.id.eventRecyclerView).apply {
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
            adapter = eventsAdapter
        }

        // Update RecyclerView when membership status changes
        MembershipUtil.onAccessToPaidFeatureChanged(
            PaidFeature.RACE_POWER_CALCULATOR,
            viewLifecycleOwner) {
            // Rebinds the cards currently shown, using whatever adapter is bound at that moment;
            // the event list is not filtered or sorted again.
            requireView().findViewById<RecyclerView>(R.id.eventRecyclerView).adapter?.notifyDataSetChanged()
        }

        // Passing the fragment as owner scopes the view model to this fragment rather than to its
        // activity.
        lordezaViewModel = ViewModelProvider(this).get(LordezaViewModel::class.java)

        lordezaViewModel.allEvents.observe(viewLifecycleOwner, object : Observer<List<UserEventDetail>> {
            override fun onChanged(eventDetails: List<UserEventDetail>) {
                updateUpcomingEvents(eventDetails)
            }
        })
        // Attaches the snap helper to the recycler view
        if (requireView().findViewById<RecyclerView>(R.id.eventRecyclerView).onFlingListener == null) {
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.eventRecyclerView))
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Only the delete action is handled here; any other item goes straight to the default
        // handling.
        if (item.itemId != EventCardAdapter.ACTION_DELETE) {
            return super.onContextItemSelected(item)
        }
        activity?.apply {
            runOnUiThread {
                val cardAdapter = eventsAdapter
                AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_delete_event)
                    .setMessage(R.string.alert_message_delete_event)
                    .setNegativeButton(R.string.action_delete, DialogInterface.OnClickListener { _, _ ->
                        val position = item.order
                        // The position comes from the menu item's order and is used directly as an
                        // index into the items of the adapter that was current when the dialog
                        // opened.
                        val event = cardAdapter.items[position].userEventDetail.eventAndCourse.event
                        val userEvent = cardAdapter.items[position].userEventDetail.userEvent
                        // On failure the result is only logged and the card stays in the list; the
                        // list changes only on success.
                        FuelUtil.deleteUserEvent(userEvent) { _, _, result ->
                            when (result) {
                                is Result.Success -> {
                                    DebugLogger.LOGD("Removed userEvent at position: $position")
                                    // The item is removed before the notifications, so the
                                    // adapter's count already matches what they describe.
                                    cardAdapter.items.removeAt(position)
                                    cardAdapter.apply {
                                        notifyItemRemoved(item.order)
                                        // Rebinds every card from the removed position on, since
                                        // they each moved down one index; with four cards and a
                                        // delete at 1, cards now at 1 and 2 rebind.
                                        notifyItemRangeChanged(position, eventsAdapter.itemCount)
                                        // Brings back the add card once the last event has been
                                        // deleted.
                                        view?.findViewById<View>(R.id.addEventCard)?.visibleIf(eventsAdapter.items.isEmpty())
                                    }
                                    // The event and userEvent were read before removeAt, so the
                                    // analytics properties still describe the deleted entry.
                                    AnalyticsUtil.logEvent(AnalyticsUtil.Event.UserEventDeleted, AnalyticsUtil.getEventAndUserEventProperties(event, userEvent))
                                }
                                is Result.Failure -> {
                                    DebugLogger.LOGD("error removing userEvent at position: $position, error: ${result.error}")
                                }
                            }
                        }
                    })
                    .setNeutralButton(R.string.action_cancel, DialogInterface.OnClickListener { _, _ ->
                    })
                    .show()
            }
        }

        // Returns the default result even after the delete dialog has been shown.
        return super.onContextItemSelected(item)
    }

    private fun updateUpcomingEvents(eventDetails: List<UserEventDetail>) {
        activity?.apply {
            runOnUiThread {
                // isAfter(today minus one day) keeps events dated today or later: if today is day
                // 10, the threshold is day 9, so a day 9 event is dropped and day 10 is kept.
                val upcomingEventsDetails = eventDetails.filter { eventDetail ->
                    DateUtil.instantStringToLocalDate(eventDetail.userEvent.eventDate).isAfter(LocalDate.now().minusDays(1))
                }
                // Ascending by the day's timestamp, so the earliest upcoming event is the first
                // card; sortedBy is stable, so events on the same day keep their incoming order.
                val sortedEventDetails = upcomingEventsDetails.sortedBy {
                    DateUtil.localDateToTimestamp(DateUtil.instantStringToLocalDate(it.userEvent.eventDate))
                }
                // Every emission builds a new adapter and replaces the field. The delete handler
                // works on the adapter that was current when its dialog opened.
                eventsAdapter = EventCardAdapter(sortedEventDetails.map { EventCardAdapter.EventCard(it, null, null) }.toMutableList(), clickListener())
                requireView().findViewById<RecyclerView>(R.id.eventRecyclerView).apply {
                    // A new layout manager is set along with each new adapter, so the list is
                    // shown from its first card again.
                    layoutManager = LinearLayoutManager(
                        context,
                        RecyclerView.HORIZONTAL,
                        false
                    )
                    adapter = eventsAdapter
                }
                requireView().findViewById<View>(R.id.addEventCard).visibleIf(sortedEventDetails.isEmpty())
            }
        }
    }

    private fun clickListener(): ((Int, EventCardAdapter) -> Unit) {
        return { position, adapter ->
            val userEventDetail = adapter.items[position].userEventDetail
            EventCoordinator.editEvent(requireActivity(), userEventDetail)
        }
    }
}
