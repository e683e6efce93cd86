/*
 * Saves the create input on the shared view model, then emits CONTINUE_CREATE.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

internal fun CreateOrEditProfileFragment.continueCreateProfile(correctProfileInput: CreateProfileInputData) {
    sharedViewModel.createProfileInputData = correctProfileInput
    generateEvent(CreateOrEditProfileFragment.Result.CONTINUE_CREATE)
}
