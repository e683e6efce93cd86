/*
 * Resolves a language code to a Locale, stores it under user_locale, and applies it to the JVM
 * default and to a new configuration context. switchLanguage runs setLocale and then restarts
 * MainActivity. setLocale resolves the locale through the getLocaleFromLocalCode overloads, which
 * pick a locale list by API level and map it to a LanguageChoice. An empty code stands for the
 * system preference, as debugString shows.
 */
package com.lordeza.pioneer.util

import android.app.Activity
import android.app.LocaleManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.enums.LanguageChoice
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.summary.getSupportedLanguageChoice
import java.util.Locale

object LocaleUtil {

    fun switchLanguage(c: Context?, localeCode: String, act: Activity? = null) {
        if (c == null) {
            return
        }

        // The context that setLocale returns is discarded here, so this path relies on the stored
        // preference and on Locale.setDefault.
        setLocale(c, localeCode)
        restartMainActivity(act)
    }

    fun debugString(localeCode: String): String {
        return if (localeCode.isEmpty()) "System Preference" else localeCode
    }

    fun setLocale(c: Context?, localeCode: String): Context? {
        if (c == null) {
            return c
        }

        c.prefs().edit().putString("user_locale", localeCode).apply()

        val config = Configuration(c.resources.configuration)
        val locale = getLocaleFromLocalCode(localeCode, config, c)
        Locale.setDefault(locale)

        config.setLocale(locale)
        logd(this, Tag.LOCALE, "Config set to $locale")

        // createConfigurationContext leaves c unchanged, so callers must use the returned context
        // to get resources in the new locale.
        return c.createConfigurationContext(config)
    }

    fun getLocaleFromLocalCode(localeCode: String, config: Configuration, context: Context? = null): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 on, the system-wide list from LocaleManager is preferred, and
                // config.locales is used when the service is null.
                val languageManager = (context ?: App.instance)
                    .getSystemService(LocaleManager::class.java)
                val systemLocales = languageManager?.systemLocales ?: config.locales
                getLocaleFromLocalCode(localeCode, systemLocales)
            } else {
                getLocaleFromLocalCode(localeCode, config.locales)
            }
        } else {
            if (localeCode.isNotEmpty()) Locale(localeCode) else config.locale
        }
    }

    fun getLocaleFromLocalCode(localeCode: String, localeList: LocaleList): Locale {
        var languageChoice: LanguageChoice? = localeList.getSupportedLanguageChoice()
        // A non-empty code always overrides the list. With an empty code, the list's supported
        // choice is kept, and if there is none, ENGLISH is used when the lookup yields null.
        if (localeCode.isNotEmpty() || languageChoice == null) {
            languageChoice = LanguageChoice.getCorrectLanguageFromString(localeCode) ?: LanguageChoice.ENGLISH
        }
        return when (languageChoice) {
            LanguageChoice.CHINESE_SIMPLIFIED,
            LanguageChoice.CHINESE_TRADITIONAL -> {
                // Both Chinese choices go through getCorrectChineseLocale instead of being built
                // from localeCode alone.
                LanguageChoice.getCorrectChineseLocale(languageChoice)
            }
            else -> Locale(languageChoice.localeCode)
        }
    }

    private fun restartMainActivity(act: Activity?) {
        if (act == null) {
            return
        }

        // NEW_TASK with CLEAR_TASK finishes every activity in the task, so the back stack restarts
        // from MainActivity.
        act.startActivity(Intent(act, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        logd(this, Tag.LOCALE, "MainActivity restarted")
    }

    fun Context?.prefs(): SharedPreferences {
        // A null context falls back to App.prefs instead of opening the named file.
        return this?.getSharedPreferences("com.lordeza.pioneer", Context.MODE_PRIVATE) ?: App.prefs
    }

    // The extension above called with the context as its argument.
    @JvmName("prefsOf")
    fun prefs(context: Context?): SharedPreferences = context.prefs()

    fun currentLocaleIsEnglish(): Boolean {
        return Locale.getDefault().language == LanguageChoice.ENGLISH.localeCode
    }

    fun needsToChangeLanguageTo(userLanguage: String): Boolean {
        val systemLanguage = Locale.getDefault().toString()
        val storedLanguage = GlobalVar.getStoredLanguage()
        val userChoice = LanguageChoice.getCorrectLanguageFromString(userLanguage)
        val systemChoice = LanguageChoice.getCorrectLanguageFromString(systemLanguage)

        // 1. User chose "System Preference"
        // 2. Storage was empty so it was the system language
        if ( userChoice == null && storedLanguage.isEmpty() ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val systemLanguageManager = App.instance.getSystemService(LocaleManager::class.java)
                val newSystemLanguage = systemLanguageManager?.systemLocales?.get(0).toString()
                val xwalkLanguage: LanguageChoice? = LanguageChoice.getCorrectLanguageFromString(newSystemLanguage)
                return xwalkLanguage != null && xwalkLanguage != systemChoice
            } else {
                return false
            }
        }

        // Any mismatch counts, including a null userChoice with a stored language against a
        // recognised current language.
        return userChoice != systemChoice
    }
}
