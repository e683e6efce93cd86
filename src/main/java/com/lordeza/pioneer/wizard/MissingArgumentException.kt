package com.lordeza.pioneer.wizard

/**
 * The message starts with the thrower's simple class name, then the missing key.
 */
class MissingArgumentException(throwingObject: Any, key: String) : Exception(
    "${throwingObject::class.simpleName}: Missing argument with key: $key"
)
