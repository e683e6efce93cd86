/*
 * Lets an implementer pass an enum event, tagged with itself, to its handler; if the handler is
 * null, nothing is sent.
 */
package com.lordeza.pioneer.wizard

interface EventGenerator {

    val eventHandler: EventHandler?

    fun generateEvent(event: Enum<*>) {
        eventHandler?.handleEvent(this, event)
    }
}
