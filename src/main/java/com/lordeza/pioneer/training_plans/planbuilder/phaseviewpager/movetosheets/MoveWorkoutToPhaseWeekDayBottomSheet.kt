/*
 * Move sheet for a workout: on apply, passes its starting phase, week, day and index and the
 * picked phase, week and day to the plan view model.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.movetosheets

import kotlinx.coroutines.CoroutineScope

class MoveWorkoutToPhaseWeekDayBottomSheet : MoveToBaseBottomSheet(), CoroutineScope {
    override fun executeMove() {
        planViewModel.moveWorkoutFromTo(
            bottomSheetViewModel.initialPhase,
            bottomSheetViewModel.initialWeek,
            bottomSheetViewModel.initialDay,
            bottomSheetViewModel.initialIndex,
            bottomSheetViewModel.selectedPhase,
            bottomSheetViewModel.selectedWeek,
            bottomSheetViewModel.selectedDay
        )
    }
}
