package com.lordeza.pioneer.wizard

/**
 * The event's toString is embedded, which for an enum is its name unless overridden.
 */
class UnexpectedEventException(throwingObject: Any, event: Enum<*>) : Exception(
    "${throwingObject::class.simpleName}" +
            ": Object has generated an unexpected event: $event"
)
