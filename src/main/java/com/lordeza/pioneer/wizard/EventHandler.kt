/*
 * Receives an enum event along with the object that raised it.
 */
package com.lordeza.pioneer.wizard

interface EventHandler {

    fun handleEvent(eventGenerator: Any, event: Enum<*>)
}
