/*
 * Mutable holder for one plan's settings: id, start and end dates, race type and scheduling
 * preferences.
 */
package com.lordeza.pioneer.training_plans.schedule

import com.lordeza.pioneer.training_plans.RaceChoice
import org.threeten.bp.LocalDate

data class SchedulePlanData(
    var planID: Long,
    var startTime: LocalDate,
    var endTime: LocalDate,
    var raceType: RaceChoice = RaceChoice.Intro,
    var planPrefs: SchedulePlanPrefs = SchedulePlanPrefs()
)
