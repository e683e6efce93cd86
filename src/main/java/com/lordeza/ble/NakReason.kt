/*
 * Maps the reason byte of a NAK payload to a named reason and falls back to UNKNOWN_NAK_REASON
 * when no ID matches. Each reason's reasonId is the byte value the lookup compares against.
 */
package com.lordeza.ble

enum class NakReason(val reasonId: Int) {
    NAK_UNKNOWN_COMMAND(0),
    NAK_RAW_NAK(1),
    NAK_BAD_LENGTH(2),
    NAK_INVALID_ARGUMENT(3),
    NAK_BUSY(4),
    NAK_BAD_STATE(5),
    NAK_NO_CONNECTION(6),
    UNKNOWN_NAK_REASON(-1);

    /**
     * Builds a new one-byte array on every access, so callers can change the result without
     * touching shared data.
     */
    val testCommand: ByteArray get() {
        return when (this) {
            NAK_UNKNOWN_COMMAND -> byteArrayOf(0x77)
            NAK_RAW_NAK -> byteArrayOf(0x00)
            NAK_BAD_LENGTH -> throw NotImplementedError()
            NAK_INVALID_ARGUMENT -> throw NotImplementedError()
            NAK_BUSY -> throw NotImplementedError()
            NAK_BAD_STATE -> throw NotImplementedError()
            NAK_NO_CONNECTION -> throw NotImplementedError()
            UNKNOWN_NAK_REASON -> throw NotImplementedError()
        }
    }

    companion object {
        /**
         * Compares the signed byte against each reasonId in turn. For example, byte 4 gives
         * NAK_BUSY, while null or any byte outside 0..6 gives UNKNOWN_NAK_REASON, since bytes 0x80
         * and above read as negative.
         */
        fun getNakReason(byteReason: Byte?): NakReason {
            NakReason.entries.forEach {
                if (byteReason != null && it.reasonId == byteReason.toInt()) {
                    return it
                }
            }
            return UNKNOWN_NAK_REASON
        }
    }
}
