/*
 * Holds a notification's type, locale and id, with optional translations.
 */
package com.lordeza.pioneer.messaging

data class NotificationTranslation(
    val type: String,
    val locale : String,
    val id : String,
    val translations: List<Translations>? = null
)
