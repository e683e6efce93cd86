/*
 * Each extension reads one 8-bit channel of an ARGB int by shifting it down and masking. For
 * example, red() of 0x80FF4020 is 0xFF.
 */
package com.lordeza.pioneer.util

private const val ALPHA_CHANNEL = 24
private const val RED_CHANNEL = 16
private const val GREEN_CHANNEL = 8
private const val BLUE_CHANNEL = 0

fun Int.alpha(): Int {
    return (this shr ALPHA_CHANNEL) and 0xFF
}

fun Int.red(): Int {
    return (this shr RED_CHANNEL) and 0xFF
}

fun Int.green(): Int {
    return (this shr GREEN_CHANNEL) and 0xFF
}

fun Int.blue(): Int {
    return (this shr BLUE_CHANNEL) and 0xFF
}
