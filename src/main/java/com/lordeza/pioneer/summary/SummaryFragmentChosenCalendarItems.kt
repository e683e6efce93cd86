/*
 * Builds the adapter items for the summary screen's chosen day from its runs, scheduled workouts,
 * events, supplementals and workout recommendation. A single invoke call reads the chosen date and
 * week state from the fragment's view model. If the day has no runs, workouts, events or
 * recommended workouts, it returns a "no activities" card. Otherwise it puts runs, workouts
 * without runs, events and recommendations into one snapping card carousel, followed by a
 * supplementals section. It also writes to view model state: it sets the selected carousel index,
 * and a callback clears the scroll flags.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.items.CalendarItemWorkout
import com.lordeza.pioneer.custom_views.recycler.SnapOnScrollListener
import com.lordeza.pioneer.extensions.toNiceNameIfPossibleIncludeDayName
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.extensions.withAlpha
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.items.EmptySpace
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.model.workout.RecommendedWorkoutLabel
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.TextSize
import com.lordeza.pioneer.util.isToday

import java.util.UUID

import kotlin.Pair

/**
 * Holds only the fragment, whose view model, adapters, helpers and context supply everything the
 * item list is built from.
 */
class SummaryFragmentChosenCalendarItems(private val summaryFragment: SummaryFragment) {

    /**
     * The day items come from the first element of the inner pair, and the recommendation wrapper
     * from the outer pair's second element. The result is rebuilt on each call, so the caller
     * replaces the adapter contents rather than merging them.
     */
    suspend operator fun invoke(
        dataPair: Pair<Pair<DaySummaryCalendarItems, Int>, WorkoutRecommendation>,
        calendarItemsForRecyclerRefreshId: UUID?
    ): ArrayList<DefaultAdapterItem> {
        val dayItems = dataPair.first.first
        val recommendationWrapper = dataPair.second
        val runs = dayItems.runs
        val workouts = dayItems.workouts
        val workoutsGrouped = workouts.groupBy { it.userWorkoutInfo.id }
        val events = dayItems.events
        val supplementals = dayItems.supplementals

        val currentDisplayedWeek =
            summaryFragment.summaryFragmentViewModel.chosenSummaryDayWithCurrentDisplayedWeekIndex.value
        val chosenDate = currentDisplayedWeek.selectedDate
        val chosenDateNiceName =
            chosenDate.toNiceNameIfPossibleIncludeDayName(summaryFragment.getNonNullContext(), true)
        val newItems = arrayListOf<DefaultAdapterItem>()
        // The recommendation is kept only when every check passes: the chosen date is today, it is
        // enabled and qualified, it is not asking to be generated, it has workouts, the day has no
        // runs, and no scheduled workout already carries a recommendation id. A null here removes
        // recommendation cards, dots and default selection further down.
        val recommendationWrapperForToday =
            if (chosenDate.isToday() && recommendationWrapper.showRecommendation
                && runs.isEmpty() && recommendationWrapper.notQualifiedReason == null
                && recommendationWrapper.showGenerateRecommendation.not()
                && recommendationWrapper.workouts.isNullOrEmpty().not()
                && workouts.any { it.userWorkoutInfo.recommendationId.isNotNullOrEmpty() }
                    .not()
            ) {
                recommendationWrapper
            } else {
                null
            }

        // When false, the chosen day is not highlighted in the week strip, so a large date title
        // is added above the content.
        val isChosenDateSelectedInWeek = currentDisplayedWeek.isDaySelectedInWeek
        // Supplementals are not part of this check, so a day with only supplementals returns here
        // without listing them.
        if (runs.isEmpty() && workouts.isEmpty() && events.isEmpty() && recommendationWrapperForToday?.workouts.isNullOrEmpty()) {
            val noActivitiesItems = arrayListOf<DefaultAdapterItem>(
                DefaultItemWithAdapter(
                    context = summaryFragment.getNonNullContext(),
                    marginStart = DrawUtil.marginNormal,
                    marginEnd = DrawUtil.marginNormal,
                    marginTop = if (isChosenDateSelectedInWeek) DrawUtil.marginNormal else DrawUtil.marginHalf,
                    marginBottom = 0,
                    backgroundColor = ColorUtil.getColor(R.color.colorBackgroundSecondary),
                    items = arrayListOf(
                        SimpleTextItem(
                            summaryFragment.getStringFromRes(R.string.summary_week_day_no_activities),
                            paddingStart = DrawUtil.marginNormal,
                            paddingEnd = DrawUtil.marginNormal
                        )
                    )
                )
            )
            // Inserted at index 0 so the date heading comes before the "no activities" card.
            if (isChosenDateSelectedInWeek.not()) {
                noActivitiesItems.add(
                    0,
                    SimpleTextItem(
                        text = chosenDateNiceName.toSpannableAttributed(
                            textSize = TextSize.titleBigger
                        ),
                        paddingStart = 0,
                        paddingEnd = DrawUtil.marginNormal + DrawUtil.marginHalf
                    )
                )
            }
            newItems.addAll(noActivitiesItems)
            return newItems
        }

        val measurementUnit = MeasurementUnit.getGlobalVarUnit()
        // workout and event IDs that already have a run, so they are not shown twice
        val runsMappedIDs = runs.mapNotNull { it.workoutID.toLongOrNull() }.toMutableSet()
        // Event ids are added to the same set, so a single contains check later hides both
        // scheduled workouts and events that already have a run.
        runsMappedIDs.addAll(runs.mapNotNull { it.eventId })
        // Each run becomes a card. Its placeholder image comes from the linked event's priority
        // image first, then from the scheduled workout's source drawable, and is null if neither
        // exists.
        val cardItems: MutableList<DefaultAdapterItem> = runs.map {
            val placeholderDrawable =
                events.find { event -> event.itemId == it.eventId }
                    ?.userEvent?.priority?.titleImageRes?.let { res -> DrawUtil.getDrawable(res) }
                    ?: it.workoutID.toLongOrNull()?.let { id ->
                        val workout = workoutsGrouped[id]?.firstOrNull()
                        // The run's workoutID string is parsed to Long to look up the grouping, so
                        // "42" finds workouts grouped under id 42. A non-numeric id skips this
                        // fallback.
                        workout?.userWorkoutInfo?.source?.smallSizedDrawable
                    }
            CalendarFragment.getCalendarItem(
                it,
                placeholderDrawable,
                measurementUnit,
                summaryFragment,
                summaryFragment.lordezaViewModel,
                constraintDimensionRatio = "h,5:3"
            )
        }.toMutableList()
        // Passed to the recommendation items so they can react to the get-started flow still being
        // in progress.
        val userStartedGetStartedFlow =
            GlobalVar.startedFlowDoneState?.isOngoing == true

        // A workout is dropped when it has no workout body or a run already covers its itemId. The
        // remaining ones get a "Scheduled" tag and open or show a menu through the fragment.
        val planningItems = workouts.mapNotNull {
            if (it.workout != null && runsMappedIDs.contains(it.itemId).not()) {
                CalendarItemWorkout(
                    it,
                    measurementUnit,
                    summaryFragment.getNonNullContext(),
                    {
                        summaryFragment.openUserWorkout(it)
                    },
                    {
                        summaryFragment.showCurrentUserWorkoutMenuOptions(it)
                    },
                    tagBackgroundColor = ColorUtil.getColor(R.color.colorGrayD9).withAlpha(0.2),
                    tagTextColor = ColorUtil.getColor(R.color.colorGrayD9),
                    workoutCardViewDimensionRatio = "h,5:3",
                    tagText = summaryFragment.getStringFromRes(R.string.title_scheduled)
                )
            } else
                null
        }
        // Events already completed as runs are removed so each activity appears as one card.
        val eventItems = events.filter { runsMappedIDs.contains(it.itemId).not() }

        // Card order is runs, then scheduled workouts, then events, then recommendations. The
        // selected index and the dot colours both depend on this order.
        cardItems.addAll(planningItems)
        cardItems.addAll(
            summaryFragment.getEventCards(
                eventItems,
                summaryFragment.lordezaViewModel.powerCalculations,
                measurementUnit,
                0,
                "h,5:3"
            )
        )
        val shouldSelectRecommendationAsDefaultActivity =
            summaryFragment.summaryFragmentViewModel.setTodayIndexToFirstRecommendation && recommendationWrapperForToday != null

        // the first recommendation comes right after all other cards
        if (shouldSelectRecommendationAsDefaultActivity)
            // For example, 2 runs, 1 scheduled workout and 1 event give size 4, so index 4 points
            // at the first recommendation card.
            summaryFragment.summaryFragmentViewModel.selectedNonRecommendationIndex.value =
                cardItems.size

        // Either an explicit force flag or a default recommendation selection makes the carousel
        // jump to the stored index.
        val forceScrollCalendarActivitiesToIndex =
            (summaryFragment.summaryFragmentViewModel.forceActivitiesScrollToCurrentIndex || shouldSelectRecommendationAsDefaultActivity)

        // With no qualifying recommendation, an empty list is appended and the carousel holds only
        // the day's own activities.
        val recommendations = recommendationWrapperForToday?.let {
            summaryFragment.getWorkoutRecommendationItems(it, userStartedGetStartedFlow, workouts)
        } ?: arrayListOf()
        cardItems.addAll(recommendations)
        // Everything is wrapped in one carousel item that snaps page by page and reports snap
        // changes when scrolling stops. When it asks for its position, the callback clears both
        // one-shot flags before returning the stored index, so later rebuilds do not force the
        // scroll again.
        newItems.addAll(
            arrayOf(
                WorkoutSuggestionItem(
                    title = chosenDateNiceName.toSpannableAttributed(
                        textSize = TextSize.titleBigger
                    ).takeIf { isChosenDateSelectedInWeek.not() },
                    defaultAdapter = summaryFragment.calendarActivitiesItemSelectedAdapter,
                    trainingPlanWorkoutItems = cardItems,
                    getCurrentRecyclerIndexPosition = {
                        summaryFragment.summaryFragmentViewModel.setTodayIndexToFirstRecommendation = false
                        summaryFragment.summaryFragmentViewModel.forceActivitiesScrollToCurrentIndex = false
                        summaryFragment.summaryFragmentViewModel.selectedNonRecommendationIndex.value
                    },
                    pagerSnapHelper = summaryFragment.summaryWeekItemspagerSnapHelper,
                    snapOnScrollListener = SnapOnScrollListener(
                        summaryFragment.summaryWeekItemspagerSnapHelper,
                        behavior = SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
                        onSnapPositionChangeListener = SummaryFragmentSnapPositionListener(
                            summaryFragment
                        )
                    ),
                    identifier = "CalendarActivities",
                    isCompactHeader = true,
                    marginBottom = 0,
                    // text color for regular cards, tag color for each recommended workout
                    dotcolors = recommendationWrapperForToday?.workouts?.takeIf { it.isNotEmpty() }
                        ?.let {
                            (0..cardItems.lastIndex - (recommendationWrapperForToday?.workouts?.size
                                ?: 0)).map { ColorUtil.getColor(R.color.colorText) } +
                                    (recommendationWrapperForToday?.workouts
                                        ?: arrayListOf()).map {
                                        // A recommended workout without a tag falls back to the
                                        // EASIER label colour. For example, 5 cards with 2
                                        // recommended workouts give 0..(4-2), so 3 text-colour
                                        // dots plus 2 tag dots. Without recommended workouts,
                                        // dotcolors is null.
                                        it.recommendationTag?.color ?: RecommendedWorkoutLabel.EASIER.color
                                    }
                        }?.toIntArray(),
                    forcePositionScroll = forceScrollCalendarActivitiesToIndex
                )
            )
        )


        // The supplementals section is added after the carousel and appears only when the day has
        // at least one supplemental.
        if (supplementals.isNotEmpty()) {
            // several collapsed supplementals show only the "N supplementals" title with a view button,
            // otherwise every supplemental is listed below a collapse title (or an empty space for a single one)
            val supplementalsItems =
                if (supplementals.size > 1 && recommendationWrapper.showExpandedSupplementals.not()) {
                    // The collapsed form is one title such as "3 supplementals", whose view action
                    // asks for the expanded state on click.
                    arrayListOf<DefaultAdapterItem>(
                        summaryFragment.getSupplementalTitleItem(
                            title = "${supplementals.size} ${summaryFragment.getStringFromRes(R.string.title_supplementals)}",
                            showExpandedSupplementalsAfterEndViewClicked = true,
                            endClickableText = summaryFragment.getStringFromRes(R.string.action_view)
                        )
                    )
                } else {
                    // Each supplemental receives its index and the total count, so its item can
                    // style itself by position.
                    supplementals
                        .mapIndexed { index, supplemental ->
                            summaryFragment.getSupplementalItem(supplemental, index, supplementals.size)
                        }
                        .toMutableList<DefaultAdapterItem>().apply {
                            if (size == 1)
                                // A single supplemental gets spacing instead of a count title and
                                // has no collapse action.
                                add(0, EmptySpace())
                            else {
                                add(
                                    0,
                                    summaryFragment.getSupplementalTitleItem(
                                        title = "${supplementals.size} ${summaryFragment.getStringFromRes(R.string.title_supplementals)}",
                                        showExpandedSupplementalsAfterEndViewClicked = false,
                                        endClickableText = summaryFragment.getStringFromRes(R.string.action_collapse),
                                        marginTop = DrawUtil.marginHalf
                                    )
                                )
                            }
                        }
                }
            // Appended after the carousel, so supplementals always appear below the activity
            // cards.
            newItems.addAll(supplementalsItems)
        }
        // This is the result for a day that has activities: the carousel item followed by any
        // supplementals.
        return newItems
    }
}
