/*
 * Handles the outcome of scheduling today's recommended workout: on success it resets the
 * summary's activity selection and notifies the main activity; otherwise it shows an error
 * snackbar.
 */
package com.lordeza.pioneer.summary

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.util.DateUtil
import org.threeten.bp.LocalDate

suspend fun SummaryFragment.scheduleRecommendedWorkoutTodayResult(
    scheduleSuggestedWorkoutResponse: Pair<UserWorkoutInfoWithWorkout?, FuelError?>?,
) {
    hideLoading()
    // Success needs a returned workout; a null pair or a null first value goes to the error
    // branch.
    if (scheduleSuggestedWorkoutResponse?.first != null) {
        summaryFragmentViewModel.forceActivitiesScrollToCurrentIndex = true
        summaryFragmentViewModel.selectedNonRecommendationIndex.value = 0
        summaryFragmentViewModel.hideTodayRecommendation()

        (activity as? MainActivity)?.handleWorkoutCreatedInCalendar(
            DateUtil.localDateToInstantString(
                LocalDate.now()
            )
        )
    } else {
        showSnackBarDefaultError(scheduleSuggestedWorkoutResponse?.second)
    }
}
