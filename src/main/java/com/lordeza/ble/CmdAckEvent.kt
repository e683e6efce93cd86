/*
 * Carries an acknowledged command byte and its payload, each tagged with a fresh random ID.
 */
package com.lordeza.ble

import java.util.UUID

class CmdAckEvent(var cmd: Byte, var data: ByteArray, var ackEventID: UUID = UUID.randomUUID()) {
    constructor(cmdHeader: Byte, cmdData: ByteArray) : this(cmdHeader, cmdData, UUID.randomUUID())
}
