/*
 * Holds five integers, and flattenToString writes them with a trailing comma, so 1,2,3,4,5 becomes
 * "1,2,3,4,5,".
 */
package com.lordeza.ble

class EncodedMetrics(
    val version: Int,
    val a: Int,
    val b: Int,
    val c: Int,
    val x: Int,
) {
    fun flattenToString(): String {
        return "$version,$a,$b,$c,$x,"
    }
}

/**
 * Returns null when the receiver is null.
 */
fun EncodedMetrics?.toLogString(): String? {
    return this?.let {
        "version=${it.version},a=${it.a},b=${it.b},c=${it.c},x=${it.x}"
    }
}
