/*
 * Holds the two digit strings, title and colon of one countdown cell, and its factory splits a
 * number into those digits.
 */
package com.lordeza.pioneer.items

data class CountDownCounter(
    val firstText: String, val secondText: String, val bottomTitle: String,
    val colonVisible: Boolean = true, val colonText: String = ":"
) {
    companion object {
        fun getCountdownItemFor(
            fullNumber: Int = 0,
            bottomTitle: String = "",
            colonVisible: Boolean = true,
            colonText: String = ":"
        ): CountDownCounter {
            // This splits the number into tens and units: 47 gives "4" and "7", 5 gives "0" and
            // "5", and 123 gives "12" and "3".
            val firstTopText = (fullNumber / 10).toString()
            val secondTopText = (fullNumber - (fullNumber / 10) * 10).toString()
            return CountDownCounter(firstTopText, secondTopText, bottomTitle, colonVisible, colonText)
        }
    }
}
