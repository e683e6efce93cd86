/*
 * Lets the user pick one of their events for a training plan and hands the chosen event's id back
 * to the calling activity. The view model's events LiveData drives the screen. Each emission
 * cancels the previous update job and starts a new one. That job builds the card items, reusing
 * power calculations cached in the view model, and then switches to the main thread to set the
 * layout manager, submit the list and hide the loading indicator. An empty list is shown as a
 * single full-width card that leads to creating an event.
 */
package com.lordeza.pioneer.analysis.currentplan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.InnerRecyclerType
import com.lordeza.pioneer.calendar.items.CalendarItemEvent
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.startActivityWithOptions
import com.lordeza.pioneer.power_calculator.SelectEventCourseActivity
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.summary.ClickableCardWithTitleDescriptionImageButton
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddEventToTpFragment : LordezaRecyclerFragment() {

    /**
     * Assigned in onViewCreated before the observer is registered, so updateAdapter and
     * getUpcomingEventItems can rely on it being initialised.
     */
    lateinit var viewModel: AddEventToTpViewModel

    /**
     * Tracks the running update so that a newer emission can cancel it before it submits a stale
     * list.
     */
    private var eventsJob: Job? = null

    override fun getEndButtonIcon(): Int? = R.drawable.ic_baseline_add

    /**
     * Opens event course selection only when the fragment is attached to an activity; no result is
     * expected from that screen here.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        activity?.let {
            val intent = Intent(it, SelectEventCourseActivity::class.java)
            it.startActivityWithOptions(intent)
        }
    }

    companion object {
        /**
         * Argument key for the plan id; EVENT_ID is the result extra the caller reads back.
         */
        const val TRAINING_PLAN_ID = "TRAINING_PLAN_ID"
        const val EVENT_ID = "EVENT_ID"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(AddEventToTpViewModel::class.java)
        // This is null only when there are no arguments; a missing key gives 0 instead, because
        // Bundle.getLong defaults to 0L.
        viewModel.trainingPlanId = arguments?.getLong(TRAINING_PLAN_ID)
        setTitle(getStringFromRes(R.string.action_select) + " " + getStringFromRes(R.string.event))
        showLoading()
        viewModel.eventsLiveData.observe(viewLifecycleOwner) {
            // Cancelling first keeps only the latest list in play, even if an earlier calculation
            // is still running.
            eventsJob?.cancel()
            eventsJob = launch {
                updateAdapter(it ?: emptyList())
                withContext(Dispatchers.Main) { hideLoading() }
            }
        }
        // The grid is the default; updateAdapter switches to a single column for the empty-state
        // card.
        recyclerBinding.recyclerView.layoutManager = GridLayoutManager(nonNullContext, 2)
    }

    private suspend fun updateAdapter(userEventDetails: List<UserEventDetail>?) {
        if (userEventDetails.isNullOrEmpty()) {
            // No events yet: show a card that leads to creating one
            withContext(Dispatchers.Main) {
                // Uses a single column so the lone card spans the full width; the else branch
                // below restores the grid.
                recyclerBinding.recyclerView.layoutManager = LinearLayoutManager(nonNullContext)
                adapter.submitList(arrayListOf(
                    ClickableCardWithTitleDescriptionImageButton(
                        getStringFromRes(R.string.add_event_card_title),
                        getStringFromRes(R.string.add_event_card_description),
                        getStringFromRes(R.string.action_add_event),
                        DrawUtil.getDrawable(R.drawable.ic_onboarding_start_running),
                        onClickListener = { goToCreateEvent() }
                    )
                ))
            }
        } else {
            // Built before moving to the main thread because the power calculations are suspend
            // work.
            val list = getUpcomingEventItems(userEventDetails)
            withContext(Dispatchers.Main) {
                // Replaces the layout manager only when coming back from the empty state, so
                // repeated updates keep the existing grid.
                if (recyclerBinding.recyclerView.layoutManager !is GridLayoutManager) {
                    recyclerBinding.recyclerView.layoutManager = GridLayoutManager(nonNullContext, 2)
                }
                adapter.submitList(list)
            }
        }
    }

    /**
     * Same destination as the end button, reached from the empty-state card.
     */
    private fun goToCreateEvent() {
        activity?.let {
            val intent = Intent(it, SelectEventCourseActivity::class.java)
            it.startActivityWithOptions(intent)
        }
    }

    private suspend fun getUpcomingEventItems(
        userEventDetails: List<UserEventDetail>
    ): List<CalendarItemEvent> {
        val measurementUnit = MeasurementUnit.globalVarUnit
        return userEventDetails.map { it.copy() }
            .map { userEventDetail ->
                val calculationParameters = userEventDetail.calculationParameters
                // Reuse a cached calculation, otherwise compute it and cache the result
                val powerCalculation = viewModel.powerCalculations[calculationParameters]
                    ?: FuelUtil.getPowerCalculation(calculationParameters).first?.also {
                        viewModel.powerCalculations[calculationParameters] = it
                    }
                // powerCalculation is null when nothing is cached and the calculation's first
                // value is null; nothing is stored then, so it is computed again on the next
                // update. Tapping a row returns RESULT_OK with the event id under EVENT_ID and
                // finishes the activity.
                CalendarItemEvent(
                    userEventDetail, measurementUnit,
                    powerCalculation,
                    nonNullContext,
                    rowOnClick = {
                        activity?.setResult(Activity.RESULT_OK, Intent().putExtra(EVENT_ID, userEventDetail.id))
                        activity?.finish()
                    },
                    recyclerType = InnerRecyclerType.VERTICAL,
                    cols = 2
                )
            }
    }
}
