/*
 * Waits one second, drops the call if lastUsernameCheck has moved on, then shows any availability
 * error and updates the username field's validation on the main thread.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import com.lordeza.pioneer.extensions.getStringFromRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime

internal suspend fun CreateOrEditProfileFragment.checkUsernameAvailability(currentTime: LocalDateTime, isValid: Boolean) {
    delay(Duration.ofSeconds(1).toMillis())

    // A newer call's timestamp means this one is stale, so only the latest check continues.
    if (currentTime != lastUsernameCheck) {
        return
    }

    val res = sharedViewModel.checkUsernameAvailabilityError()
    withContext(Dispatchers.Main) {
        // Skip if the fragment is no longer added.
        if (!this@checkUsernameAvailability.isAdded) return@withContext

        res?.let {
            fragmentCreateOrEditProfileBinding.usernameWrapper.inputLayout.error =
                getStringFromRes(it.errorStringRes)
        }
        // Counts as valid only with both the passed-in validity and no error.
        markValidationUpdateButtonState(
            isValid && res == null,
            FieldsToValidate.USERNAME
        )
    }
}
