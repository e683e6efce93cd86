/*
 * Saves the edit input on the shared view model, then emits CONTINUE_EDIT.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

internal fun CreateOrEditProfileFragment.continueEditProfile(correctProfileInput: EditProfileInputData) {
    sharedViewModel.editProfileInputData = correctProfileInput
    generateEvent(CreateOrEditProfileFragment.Result.CONTINUE_EDIT)
}
