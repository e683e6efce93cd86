/*
 * Lists the user's past events: it observes every stored event through the activity-scoped view
 * model and keeps only those dated before the start of today, newest first. In a coroutine it
 * fetches the run summaries for those events in one query and builds one two-row list item per
 * event. The loading indicator shows until the first list is submitted on the main dispatcher, and
 * each later emission rebuilds and replaces the whole list. Tapping a row opens the linked run
 * when a summary exists, otherwise the calendar at that event's date.
 */
package com.lordeza.pioneer.event.past

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.TwoRowTextItem
import com.lordeza.pioneer.calendar.CalendarActivity
import com.lordeza.pioneer.databinding.FragmentRecyclerInsideCardBinding
import com.lordeza.pioneer.extensions.getDpToPx
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.toNiceNameIfPossible
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.TextSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

class PastEventsFragment : LordezaFragment() {

    /**
     * Created once per fragment and reused across emissions; submitList swaps in each rebuilt
     * list.
     */
    val defaultAdapter = DefaultAdapter()

    override val staticTitleRes: Int? = R.string.title_past_events

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // recyclerBinding is lateinit, so this inflation has to happen before onViewCreated
        // touches recyclerBinding.recyclerView.
        recyclerBinding = FragmentRecyclerInsideCardBinding.inflate(layoutInflater, viewContainer, true)
    }

    lateinit var recyclerBinding: FragmentRecyclerInsideCardBinding
    lateinit var viewModel: PastEventsFragmentViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Scoped to the activity, so the same view model instance is shared with other fragments
        // of that activity.
        viewModel = ViewModelProvider(requireActivity()).get(PastEventsFragmentViewModel::class.java)

        // The cutoff is fixed once per view creation, not per emission. With a cutoff of 00:00
        // today, an event at 23:59 yesterday is kept, while one at exactly 00:00 today is dropped
        // because isBefore is strict.
        val todayStartOfDay = LocalDate.now().atStartOfDay()

        recyclerBinding.recyclerView.adapter = defaultAdapter
        showLoading(getStringFromRes(R.string.loading_content))

        viewModel.observeAllEvents().observe(viewLifecycleOwner) { allEvents ->
            launch {
                // only events before today, newest first
                val filteredEventsInThePast = allEvents
                    .filter { it.filterableDate().isBefore(todayStartOfDay) }
                    .sortedByDescending { it.filterableDate() }
                    .toList()


                // A single lookup covers the ids of all past events rather than one query per
                // event.
                val runSummaryList = viewModel.getRunSummariesAssociatedWithUserEventDetails(filteredEventsInThePast.map { it.id })
                // When an event has several runs, only the first summary in its group is used for
                // the row.
                val runSummaryPerEventId = runSummaryList.groupBy { it.eventId }
                val globalVarUnit = MeasurementUnit.globalVarUnit

                val adapterItems = filteredEventsInThePast.mapIndexed { index, it ->

                    val runSummary = runSummaryPerEventId[it.id]?.firstOrNull()

                    val durationRanString = runSummary?.filterableDuration()
                    // Shows "-" when there is no run or when the formatter gives null.
                    val prettyDurationRanString: String = if (durationRanString == null) {
                        "-"
                    } else {
                        DurationMetric(durationRanString)
                            .getFormattedStringWithUnit(getNonNullContext()) ?: "-"
                    }

                    // Falls back to the event's planned distance when there is no run or the run
                    // distance is zero or less. For example, a run distance of 0 with an event
                    // distance of 5000 displays 5000.
                    val distanceEvent: Double = if (runSummary != null && runSummary.distance > 0) {
                        runSummary.distance
                    } else {
                        it.eventAndCourse.event.distance
                    }

                    // Uses the unit read once for this emission, so every row shares the same
                    // unit.
                    val prettyDistanceString = DistanceMetric(distanceEvent, globalVarUnit)
                        .getFormattedStringWithUnit(getNonNullContext())

                    // The stored event date is a string, converted to a local date and then to a
                    // display name.
                    val niceEventDate = DateUtil.instantStringToLocalDate(it.userEvent.eventDate).toNiceNameIfPossible(getNonNullContext())
                    // The last row gets no divider. Every other row's divider starts at
                    // margin_normal.
                    val bottomMarginRes = if (filteredEventsInThePast.lastIndex == index) null else R.dimen.margin_normal
                    // Date and distance are shrunk to 11dp, while duration is enlarged to 17dp and
                    // recoloured so it stands out as the row's main figure.
                    val prettyDateString =
                        DrawUtil.changeTextSize(SpannableString(niceEventDate), niceEventDate, getDpToPx(11))
                    val durationString = DrawUtil.colorText(
                        DrawUtil.changeTextSize(SpannableString(prettyDurationRanString), prettyDurationRanString, getDpToPx(17)),
                        prettyDurationRanString,
                        ColorUtil.getColor(R.color.colorText)
                    )
                    val distanceString =
                        DrawUtil.changeTextSize(SpannableString(prettyDistanceString), prettyDistanceString, getDpToPx(11))

                    TwoRowTextItem(
                        title = it.eventAndCourse.event.name,
                        text = prettyDateString,
                        topEndText = durationString,
                        bottomEndText = distanceString,
                        dividerItemMarginStart = bottomMarginRes,
                        endIcon = DrawUtil.getDrawable(R.drawable.ic_more_info_arrow),
                        onItemClicked = {
                            if (runSummary == null) {
                                // No run is linked, so this opens the calendar scrolled to the
                                // event's day.
                                CalendarActivity.goToCalendarScrollTo(it.filterableDate().toLocalDate(), requireActivity())
                            } else {
                                PostRunActivity.openRun(runSummary, requireActivity())
                            }
                        }
                    )
                }

                // An empty result becomes a single message item instead of a blank card.
                val itemListToShow = if (adapterItems.isEmpty())  {

                    val emptyListMessage =  getStringFromRes(R.string.title_no_events)
                    arrayListOf(
                        SimpleTitleDescriptionIcon(
                            title = DrawUtil.colorText(
                                emptyListMessage
                                    .toSpannableAttributed(
                                        textSize = TextSize.titleBig
                                    ),
                                emptyListMessage,
                                ColorUtil.getColor(R.color.colorTextSecondary)
                            ),
                            paddingBottom = DrawUtil.marginNormal
                        )
                    )
                } else {
                    adapterItems
                }

                // Hiding the loader and submitting the list are UI work, so both run on the main
                // dispatcher.
                withContext(Dispatchers.Main) {
                    hideLoading()
                    defaultAdapter.submitList(itemListToShow)
                }
            }
        }
    }
}
