/*
 * Shares one Otto event bus that accepts posts from any thread.
 */
package com.lordeza.ble

import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer

object BusProvider {
    @JvmField
    val instance = Bus(ThreadEnforcer.ANY)

    fun getInstance(): Bus = instance
}
