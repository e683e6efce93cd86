/*
 * Extensions for the summary screen that check closed cards and pick a supported language from a
 * locale list.
 */
package com.lordeza.pioneer.summary

import android.os.LocaleList
import com.lordeza.pioneer.enums.LanguageChoice

/**
 * Only an explicit true counts as closed; a missing key or false means open.
 */
fun Map<SummaryTabClosableCard, Boolean>.hasCardBeenClosed(
    toCheck: SummaryTabClosableCard,
) = this[toCheck] == true

/**
 * Blank here means the first locale's string form is empty.
 */
fun LocaleList.isEmptyOrBlank() = isEmpty || get(0).toString().isNullOrEmpty()

fun LocaleList.getSupportedLanguageChoice(): LanguageChoice? {
    (0 until this.size()).forEach { index ->
        return LanguageChoice.getCorrectLanguageFromString(this[index].toString()) ?: return@forEach
    }
    return null
}
