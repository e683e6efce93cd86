/*
 * Mutable title and body pair; both fields are null until set.
 */
package com.lordeza.pioneer.messaging

data class Translated(
    var title: String?= null,
    var body: String? = null
)
