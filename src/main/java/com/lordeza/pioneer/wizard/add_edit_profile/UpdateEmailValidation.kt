/*
 * Shows any email availability error and marks the email field valid only when isValid holds and
 * no error exists.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.util.ValidationErrorStringRes

internal fun CreateOrEditProfileFragment.updateEmailValidation(emailAvailabilityError: ValidationErrorStringRes?, isValid: Boolean) {
    if (!isAdded) return
    // A null error leaves any existing error text unchanged.
    emailAvailabilityError?.let {
        fragmentCreateOrEditProfileBinding.emailWrapper.inputLayout.error =
            getStringFromRes(it.errorStringRes)
    }
    markValidationUpdateButtonState(
        isValid && emailAvailabilityError == null,
        FieldsToValidate.EMAIL
    )
}
