/*
 * Maps each supported app language to a string resource for its label and a locale code, and turns
 * stored or tag-like language strings into an entry. getUserPreferredLanguage reads the stored
 * string from GlobalVar and passes it through getCorrectLanguageFromString; when nothing matches,
 * it falls back to SYSTEM_LANGUAGE. Strings beginning with the Chinese identifier go to a separate
 * tag check that chooses simplified or traditional. The display-name helpers build picker labels
 * and do the reverse lookup by comparing localized, capitalized names.
 */
package com.lordeza.pioneer.enums

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.util.GlobalVar
import java.util.Locale
import kotlin.enums.EnumEntries

enum class LanguageChoice(
        @StringRes val stringRes: Int,
        val localeCode: String
) {

    SYSTEM_LANGUAGE(R.string.title_system_language, ""),
    GERMAN(R.string.title_language_german, "de"),
    ENGLISH(R.string.title_language_english, "en"),
    SPANISH(R.string.title_language_spanish, "es"),
    FRENCH(R.string.title_language_french, "fr"),
    ITALIAN(R.string.title_language_italian, "it"),
    JAPANESE(R.string.title_language_japanese, "ja"),
    KOREAN(R.string.title_language_korean, "ko"),
    PORTUGUESE(R.string.title_language_portuguese, "pt"),
    CHINESE_SIMPLIFIED(R.string.title_language_chinese, "zh-cn"),
    CHINESE_TRADITIONAL(R.string.title_language_chinese_traditional, "zh-tw"),
    CZECH(R.string.title_language_czech, "cs");

    fun getDisplayName(c: Context): String {
        return c.getString(stringRes).capitalizeWords()
    }

    companion object {

        const val CHINESE_IDENTIFIER = "zh"

        const val CHINESE_SIMPLIFIED_DIFFERENTIATOR = "CN"
        const val CHINESE_SIMPLIFIED_DIFFERENTIATOR_HANS = "Hans"

        val chineseTraditionalLangCodes = setOf("Hant","CHT","AU","HK","MO","TW","US")

        fun getUserPreferredLanguage(): LanguageChoice {
            val prefString = GlobalVar.getStoredLanguage()

            val correctLanguage = getCorrectLanguageFromString(prefString)

            // fullSupportedLanguages holds every entry, so this returns correctLanguage itself and
            // only falls back to SYSTEM_LANGUAGE when the lookup gave null.
            return fullSupportedLanguages.firstOrNull { it == correctLanguage } ?: LanguageChoice.SYSTEM_LANGUAGE
        }

        /**
         * Case-insensitive prefix match. For example, "es-MX" gives SPANISH. Entries are tried in
         * declaration order and the first hit wins; null comes back when none match.
         */
        fun getCorrectLanguageFromString(langString: String) = when {
            langString.startsWith(CHINESE_IDENTIFIER, ignoreCase = true) -> getCorrectChineseFromLanguageTag(langString)
            else -> entries.filter { it != SYSTEM_LANGUAGE }.firstOrNull { langString.startsWith(it.localeCode, ignoreCase = true) }
        }

        // Traditional Chinese only when a traditional marker is present and no simplified marker is
        fun getCorrectChineseFromLanguageTag(langTag: String) = when {
            // "zh-Hant-TW" has a traditional marker and neither "CN" nor "Hans", so it gives
            // traditional. "zh-Hans-HK" gives simplified. Plain "zh" has no marker and also gives
            // simplified.
            chineseTraditionalLangCodes.any{
                !langTag.contains(CHINESE_SIMPLIFIED_DIFFERENTIATOR,ignoreCase = true) &&
                        !langTag.contains(CHINESE_SIMPLIFIED_DIFFERENTIATOR_HANS,ignoreCase = true) &&
                        langTag.contains(it, ignoreCase = true)
            } && langTag != CHINESE_SIMPLIFIED.localeCode -> CHINESE_TRADITIONAL
            else -> CHINESE_SIMPLIFIED
        }

        /**
         * Every choice other than CHINESE_TRADITIONAL, including non-Chinese ones, yields the
         * simplified Chinese locale.
         */
        fun getCorrectChineseLocale(langTag: LanguageChoice) = when(langTag) {
            CHINESE_TRADITIONAL -> Locale.TRADITIONAL_CHINESE
            else -> Locale.SIMPLIFIED_CHINESE
        }

        fun getDisplayNameValues(c: Context): List<String> {
            return fullSupportedLanguages.map { it.getDisplayName(c) }
        }

        fun getLanguageByDisplayName(displayName: String, c: Context): LanguageChoice {
            // The comparison uses the same capitalized, localized labels as getDisplayNameValues,
            // ignoring case, so a picked label maps back to its entry. An unknown label gives
            // SYSTEM_LANGUAGE.
            return fullSupportedLanguages.firstOrNull { it.getDisplayName(c).equalsIgnoreCase(displayName) } ?: SYSTEM_LANGUAGE
        }

        val fullSupportedLanguages: EnumEntries<LanguageChoice>
            get() = entries
    }
}
