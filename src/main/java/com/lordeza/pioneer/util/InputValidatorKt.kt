/*
 * Maps raw field text to a ValidationErrorStringRes, or to null when the text passes. Every check
 * below starts with isValidString, and the elvis lets its empty-input error win before any format
 * test runs, so a field reports one error at a time.
 */
@file:JvmName("InputValidatorKt")

package com.lordeza.pioneer.util

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.isAllLetterNumberDash
import com.lordeza.pioneer.extensions.isAllLetterSpaceOrAccents
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.isValidEmail

private fun isValidString(input: String?): ValidationErrorStringRes? {
    return if (input.isNullOrBlank()) {
        ValidationErrorStringRes(R.string.input_error_empty)
    } else {
        null
    }
}

internal fun isValidEmail(emailAddress: String?): ValidationErrorStringRes? {
    // The !! holds because the right side of the elvis runs only when isValidString returned null,
    // which happens only for non-null, non-blank input. The same holds in the checks below.
    return isValidString(emailAddress) ?: if (emailAddress!!.isValidEmail()) {
        null
    } else {
        ValidationErrorStringRes(R.string.error_email_invalid)
    }
}

internal fun isValidPassword(password: String?): ValidationErrorStringRes? {
    return isValidString(password)
}

internal fun isValidUsername(name: String?) : ValidationErrorStringRes? {
    return isValidString(name) ?: if (name!!.isAllLetterNumberDash()) {
        null
    } else {
        ValidationErrorStringRes(R.string.input_error_username)
    }
}

internal fun isValidName(name: String?) : ValidationErrorStringRes? {
    return isValidString(name) ?: if (name!!.isAllLetterSpaceOrAccents()) {
        null
    } else {
        ValidationErrorStringRes(R.string.input_error_first_name)
    }
}

internal fun isValidPicker(value: String?) : ValidationErrorStringRes? {
    // Besides blank text, a value equal to the literal compared here is rejected with the same
    // empty-input error.
    return isValidString(value) ?: if (value == "\u2013" || !value.isNotNullOrBlank()) {
        ValidationErrorStringRes(R.string.input_error_empty)
    } else {
        null
    }
}
