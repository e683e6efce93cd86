/*
 * Turns calendar items into per-day weekly summaries and builds the adapter rows that show them.
 * weekCalendarSummary keeps only the days in the current summary week. For each day it totals run
 * stress, distance, duration and gain, counts items, and picks an event priority and a workout
 * type. weekCalendarSummaryItems submits the prepared week items to the fragment's
 * weekSummaryAdapter, then returns a title row with expand and today controls, a horizontal weeks
 * row, and an optional per-week block.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.InnerRecyclerType
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.items.EmptySpace
import com.lordeza.pioneer.model.EventPriority
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.toTrainingPlanWorkoutType
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.TextSize
import com.lordeza.pioneer.util.getNewCopy
import org.threeten.bp.LocalDate

/**
 * Returns one entry per date of weeklyItems that falls inside the summary week around today, so
 * input with no such dates gives an empty map.
 */
internal fun SummaryFragment.weekCalendarSummary(
    weekStartDate: WeekSummaryStartDate,
    weeklyItems: Map<LocalDate, List<CalendarItem>>
): Map<LocalDate, WeeklySummaryOfCalendarItems> {
    // Today is read once, so both bounds refer to the same day.
    val today = LocalDate.now()
    val summaryStartDate = summaryFragmentViewModel.getSummaryWeekStartDate(today)
    val summaryEndDate = summaryFragmentViewModel.getSummaryWeekEndDate(today)


    // only days within the current summary week are summarized
    return weeklyItems
        .filter {
            // The range includes both ends, so items dated on the start and end days are kept.
            it.key in summaryStartDate..summaryEndDate
        }
        .map { (date, items: List<CalendarItem>) ->
            // the first event detail of the day supplies the event priority
            val eventDetail =
                items.find { it is UserEventDetail } as? UserEventDetail
            // Null when the day has no event detail or the detail has no user event.
            val eventPriority: EventPriority? = eventDetail?.userEvent?.priority
            // fallback for items without a value
            val minimumValuesForSummaryCalculations = 0.0

            // Only run items feed the stress, distance, duration and gain totals. For example, two
            // runs with stress 40 and null sum to 40.0.
            val runs = items.filter { it.itemItemType == CalendarItem.Type.Run }
            val stress = runs.sumOf {
                it.filterableStress() ?: minimumValuesForSummaryCalculations
            }
            val distance = runs.sumOf {
                it.filterableDistance() ?: minimumValuesForSummaryCalculations
            }
            val duration = runs.sumOf {
                it.filterableDuration() ?: minimumValuesForSummaryCalculations
            }
            val elevationGain = runs.sumOf {
                it.filterableElevationGain() ?: minimumValuesForSummaryCalculations
            }
            // Summed over every item that is a RunSummary, apart from the run filter above.
            val lifting = items.sumOf {
                (it as? RunSummary)?.lowerBodyStress ?: minimumValuesForSummaryCalculations
            }

            // localDate is set to the map key, so the later non-null assertion holds and keys stay
            // unique. activitiesCount counts all items, executedRunCount only runs.
            WeeklySummaryOfCalendarItems(
                stress = stress,
                distance = distance,
                duration = duration,
                gain = elevationGain,
                activitiesCount = items.size,
                executedRunCount = runs.size,
                lowerBodyStress = lifting,
                workoutType = when (items.size) {
                    // A day listed with no items gets no workout type.
                    0 -> null
                    // With exactly one item, its run type is converted to a workout type, falling
                    // back to WORKOUT when that gives null. Two or more items always give WORKOUT.
                    1 -> {
                        val run = items.single()
                        run.filterableRunType()?.toTrainingPlanWorkoutType()
                            ?: TrainingPlanWorkoutType.WORKOUT
                    }
                    else -> TrainingPlanWorkoutType.WORKOUT
                }.exhaustive(),
                eventPriority = eventPriority,
                localDate = date,
                allCalendarItemsForDate = items,
            )
        }.associateBy { summary -> summary.localDate!! }
}

/**
 * The result is ordered as title, weeks, then, only when summaryPerWeek is given, a spacer and
 * that item.
 */
internal fun SummaryFragment.weekCalendarSummaryItems(items: ArrayList<DefaultAdapterItem>, textTitle: String, showExpandedSummaryWeek: Boolean, showToday: Boolean, visibleWeekIndex: Long, summaryPerWeek: DefaultItemWithAdapter?): List<DefaultAdapterItem> {
    // Submitted before the weeks row is built, because that row takes the same adapter as
    // defaultAdapterFromCreation.
    weekSummaryAdapter.submitList(items)

    val spanTitle = textTitle.toSpannableAttributed(TextSize.titleBig)
    // The arrow points up when expanded and down when collapsed, tinted blue on the copy from
    // getNewCopy.
    val arrowUpDown = DrawUtil.getDrawable(
        if (showExpandedSummaryWeek) R.drawable.ic_baseline_arrow_up_24
        else R.drawable.ic_baseline_arrow_down_24
    ).getNewCopy(ColorUtil.getColor(R.color.colorBlue))
    // The today label, icon and action are all null together when showToday is false.
    val today = if (showToday) getStringFromRes(R.string.title_today) else null
    val refreshDrawable = if (showToday) DrawUtil.getDrawable(R.drawable.baseline_refresh_24) else null
    val todayAction = if (showToday) {
        {
            // The weeks row built below keeps the adapter it was given. Only later builds use this
            // fresh one.
            weekSummaryAdapter = DefaultAdapter()
            // Selects today at week index SUMMARY_WEEK_BOUNDS.
            summaryFragmentViewModel.chosenSummaryDayWithCurrentDisplayedWeekIndex.value =
                ChosenSummaryDayWeekIndex(LocalDate.now(), SummaryFragmentViewModel.SUMMARY_WEEK_BOUNDS, false, null)
        }
    } else {
        null
    }

    // Tapping the description flips the captured expanded flag, stores it through GlobalVar, and
    // pushes it to the view model.
    val title = ItemSummaryWeekTitlePicker(
        title = spanTitle,
        endTextViewText = today,
        endTextViewStartDrawable = refreshDrawable,
        onEndTextViewTapped = todayAction,
        descriptionStartIcon = arrowUpDown,
        onDescriptionTapped = {
            val expanded = showExpandedSummaryWeek.not()
            GlobalVar.showExpandedSummaryWeek(expanded)
            summaryFragmentViewModel.showExpandedSummaryWeek.value = expanded
        }
    )
    // Scrolls first to visibleWeekIndex and snaps with the fragment's shared snap helper and
    // listener.
    val weeks = DefaultItemWithAdapter(
        innerRecyclerType = InnerRecyclerType.HORIZONTAL,
        null,
        context = nonNullContext,
        items = items,
        marginStart = 0,
        marginEnd = 0,
        defaultAdapterFromCreation = weekSummaryAdapter,
        initialScrollToIndex = visibleWeekIndex.toInt(),
        pagerSnapHelper = summaryWeekPagerSnapHelper,
        snapOnScrollListener = summaryWeekSnapOnScrollListener
    )
    // Example: a null summaryPerWeek gives two rows. Otherwise there are four, with an EmptySpace
    // of marginNormal before the per-week item.
    return arrayListOf<DefaultAdapterItem>().apply {
        add(title)
        add(weeks)
    } + (summaryPerWeek?.let { arrayListOf<DefaultAdapterItem>(EmptySpace(DrawUtil.marginNormal), it) } ?: ArrayList())
}
