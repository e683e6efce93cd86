/*
 * Pairs a translation key with its resolved text; both fields are mutable.
 */
package com.lordeza.pioneer.messaging

data class TranslationResult(var key: String, var text: String)
