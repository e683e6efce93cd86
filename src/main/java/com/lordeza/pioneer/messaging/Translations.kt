/*
 * Holds a translation key plus optional arguments, which default to null.
 */
package com.lordeza.pioneer.messaging

data class Translations(val key: String, val args: List<String>? = null)
