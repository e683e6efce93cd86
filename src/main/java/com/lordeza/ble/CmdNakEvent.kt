/*
 * Carries a rejected command, reading the command ID from payload byte 1 and the reason from byte
 * 3.
 */
package com.lordeza.ble

import java.util.UUID

class CmdNakEvent(var cmd: Byte, var data: ByteArray, var reason: NakReason, var ackEventID: UUID = UUID.randomUUID()) {
    /**
     * If the payload is shorter than four bytes, getOrNull yields null and the reason becomes
     * UNKNOWN_NAK_REASON.
     */
    constructor(errorHeader: Byte, cmdData: ByteArray) : this(errorHeader, cmdData, NakReason.getNakReason(cmdData.getOrNull(NAK_COMMAND_REASON_INDEX)))
    val commandId: Byte?
        get() = data.getOrNull(NAK_COMMAND_RECEIVED_INDEX)

    companion object {
        const val NAK_COMMAND_RECEIVED_INDEX = 1
        const val NAK_COMMAND_REASON_INDEX = 3
    }
}
