/*
 * Debounces email availability checks: after a one-second wait, only the call whose runTime still
 * matches lastEmailCheck asks the shared view model for an error and reports it.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime

private suspend fun CreateOrEditProfileFragment.checkEmailAvailability(
    runTime: LocalDateTime,
    inputIsValid: Boolean
) {
    delay(
        Duration.ofSeconds(
            1L
        ).toMillis()
    )
    // A newer check was started while waiting; let that one report instead
    if (runTime != lastEmailCheck) {
        return
    }
    val error = sharedViewModel.checkEmailAvailabilityError()
    // The validation result is applied on the main dispatcher.
    withContext(Dispatchers.Main) {
        updateEmailValidation(error, inputIsValid)
    }
}
