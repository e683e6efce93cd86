package com.lordeza.pioneer.wizard

/**
 * Both the thrower's simple class name and obj's toString appear in the message.
 */
class UnexpectedObjectException(throwingObject: Any, obj: Any) : Exception(
    "${throwingObject::class.simpleName}: Unexpected object $obj has generated an event"
)
