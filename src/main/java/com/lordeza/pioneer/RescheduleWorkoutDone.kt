package com.lordeza.pioneer

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.extensions.showSnackBarDefaultError

import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

private suspend fun MainActivity.rescheduleWorkoutDone(rescheduleWorkoutError: FuelError?, date: LocalDate) {
    hideLoading()
    // Loading is hidden either way; only on success does the calendar scroll to date, after one
    // second.
    if (rescheduleWorkoutError != null) {
        showSnackBarDefaultError(rescheduleWorkoutError)
    } else {
        calendarFragment.scrollToDateWithDelay(date, Duration.ofSeconds(1))
    }
}
