/*
 * Captures List<TranslationResult?>? at runtime so Gson deserializes TranslationResult elements.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.messaging.TranslationResult

class TranslateNotificationTypeToken :
    TypeToken<List<TranslationResult?>?>()
