package com.lordeza.pioneer.summary

import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.model.EventPriority
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.toTrainingPlanWorkoutType
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail
import org.threeten.bp.LocalDate

private fun SummaryFragment.weekCalendarSummary(
    weekStartDate: WeekSummaryStartDate,
    weeklyItems: Map<LocalDate, List<CalendarItem>>
): Map<LocalDate, WeeklySummaryOfCalendarItems> {
    // Both week bounds are derived from today's date.
    val today = LocalDate.now()
    val summaryStartDate = summaryFragmentViewModel.getSummaryWeekStartDate(today)
    val summaryEndDate = summaryFragmentViewModel.getSummaryWeekEndDate(today)


    // only days within the current summary week are summarized
    return weeklyItems
        .filter {
            // The range is inclusive, so the start and end days themselves are kept.
            it.key in summaryStartDate..summaryEndDate
        }
        .map { (date, items: List<CalendarItem>) ->
            // the first event detail of the day supplies the event priority
            val eventDetail =
                items.find { it is UserEventDetail } as? UserEventDetail
            val eventPriority: EventPriority? = eventDetail?.userEvent?.priority
            // fallback for items without a value
            val minimumValuesForSummaryCalculations = 0.0

            // Only Run items feed stress, distance, duration and elevation; other types add
            // nothing.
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
            // Lifting sums over all items, not just runs; items that aren't RunSummary add 0.
            val lifting = items.sumOf {
                (it as? RunSummary)?.lowerBodyStress ?: minimumValuesForSummaryCalculations
            }

            // Dates come from map keys, so associateBy by localDate drops no entry.
            WeeklySummaryOfCalendarItems(
                stressQof = stress,
                distanceMeters = distance,
                durationSeconds = duration,
                elevationMeters = elevationGain,
                activitiesCount = items.size,
                runsCount = runs.size,
                totalLifting = lifting,
                workoutType = when (items.size) {
                    // A day with an empty item list has no workout type.
                    0 -> null
                    // A lone item supplies its run type; without one, it falls back to WORKOUT.
                    1 -> {
                        val run = items.single()
                        run.filterableRunType()?.toTrainingPlanWorkoutType()
                            ?: TrainingPlanWorkoutType.WORKOUT
                    }
                    else -> TrainingPlanWorkoutType.WORKOUT
                }.exhaustive(),
                eventPriority = eventPriority,
                localDate = date,
                items = items,
            )
        }.associateBy { summary -> summary.localDate }
}
