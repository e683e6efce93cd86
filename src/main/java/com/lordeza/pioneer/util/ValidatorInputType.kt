package com.lordeza.pioneer.util

/**
 * Known input types, each with the validation function that
 * yields the error message to use on validation failure
 */
enum class ValidatorInputType(val checkIfValid: (String?) -> ValidationErrorStringRes?) {
    /**
     * Each entry binds a check function that receives the raw input text.
     */
    EMAIL(::isValidEmail),
    PASSWORD(::isValidPassword),
    USERNAME(::isValidUsername),
    NAME(::isValidName),
    PICKER(::isValidPicker)
}
