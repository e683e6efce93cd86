package com.lordeza.pioneer.util

/**
 * Class used to store a string resource ID in order to display value validation errors to the user. This is useful
 * when doing validations that do not have access to a Context or LifecycleOwner in order to use getString().
 */
data class ValidationErrorStringRes(
    val errorStringRes: Int
)
