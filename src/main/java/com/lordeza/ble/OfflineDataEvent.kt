/*
 * Wraps a boxed byte array of offline data together with a random event ID.
 */
package com.lordeza.ble

import java.util.UUID

class OfflineDataEvent(var data: Array<Byte>, val dataEventId: UUID = UUID.randomUUID())
