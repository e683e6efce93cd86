/*
 * Stores the input as create data on the shared view model, then emits CONTINUE_CREATE.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

internal fun CreateOrEditProfileFragment.continueCreateSocialProfile(correctProfileInput: CreateProfileInputData) {
    sharedViewModel.createProfileInputData = correctProfileInput
    generateEvent(CreateOrEditProfileFragment.Result.CONTINUE_CREATE)
}
