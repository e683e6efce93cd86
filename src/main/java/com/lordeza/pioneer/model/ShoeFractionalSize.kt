/*
 * Pairs each fractional shoe size's stored key with the symbol shown to users.
 */
package com.lordeza.pioneer.model

enum class ShoeFractionalSize(val value: String, val displayText: String) {
    Zero("zero", "—"),
    OneThird("oneThird", "⅓"),
    OneHalf("half", "½"),
    TwoThirds("twoThirds", "⅔")
}
