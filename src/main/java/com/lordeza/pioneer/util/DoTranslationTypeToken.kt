/*
 * Captures List<TranslationResult>? at runtime so Gson builds TranslationResult elements.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.messaging.TranslationResult

class DoTranslationTypeToken : TypeToken<List<TranslationResult>?>()
