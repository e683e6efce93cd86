/*
 * Holds what the calendar shows: items and supplements keyed by date in ascending order, the
 * user's training plans, and the start and end date-times covered.
 */
package com.lordeza.pioneer.calendar

import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import java.util.SortedMap

class CalendarData(
        var calendarItems: SortedMap<LocalDate, List<CalendarItem>>,
        var trainingPlans: List<UserTrainingPlanInfoWithTrainingPlan>,
        var supplements: SortedMap<LocalDate, List<SupplementalInfo>>,
        var dateRange: Pair<LocalDateTime, LocalDateTime>

)
