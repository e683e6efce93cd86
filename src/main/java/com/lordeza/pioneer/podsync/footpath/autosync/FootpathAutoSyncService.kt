package com.lordeza.pioneer.podsync.footpath.autosync

/**
 * Four bytes, least significant first: 0x1234 becomes 34 12 00 00.
 */
fun Int.toHexToSendToPod(): ByteArray = toString(16)
    .padStart(8, '0')
    .chunked(2)
    .map { Integer.decode("0x$it").toByte() }
    .reversed()
    .toByteArray()
