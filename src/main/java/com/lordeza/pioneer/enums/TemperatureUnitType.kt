/*
 * Defines the two temperature units, each with a backend string kept in preferences and a display
 * symbol. The user's unit comes from the "user_unit_temperature" preference by matching backend
 * strings. If that preference is absent or unrecognized, the default locale's country decides. The
 * conversion helpers treat Celsius as the base unit and re-read the preference on every call.
 */
package com.lordeza.pioneer.enums

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.Util
import java.util.Locale

enum class TemperatureUnitType(
        @StringRes val stringRes: Int,
        val backend: String,
        val unitText: String
) {
    FAHRENHEIT(R.string.title_fahrenheit, "fahrenheit", "°F"),
    CELSIUS(R.string.title_celsius, "celsius", "°C");

    fun getDisplayName(c: Context): String {
        return c.getString(stringRes)
    }

    /**
     * A null temperature stays null, and a Celsius value passes through unchanged.
     */
    fun getCorrectValueFromCelsius(temperature: Double?): Double? = when (this) {
        FAHRENHEIT -> temperature?.let { Util.celsiusToFahrenheit(it) }
        CELSIUS -> temperature
    }

    companion object {
        fun getDisplayNameValues(c: Context): List<String> {
            return values().map { it.getDisplayName(c) }
        }

        fun getTemperatureUnitTypeByDisplayName(displayName: String, c: Context): TemperatureUnitType {
            // This is an exact, case-sensitive label match. An unknown label falls back to the
            // locale-based unit, not the stored preference.
            return values().firstOrNull { it.getDisplayName(c) == displayName } ?: getPreferredTemperatureUnitAccordingLocale()
        }

        val userPreferredTemperatureUnit: TemperatureUnitType
            @JvmName("userPreferredTemperatureUnitRef") get() = getUserPreferredTemperatureUnit()

        fun getUserPreferredTemperatureUnit(): TemperatureUnitType {
            val unitPreferenceRaw = App.prefs.getString("user_unit_temperature", null)

            return values().firstOrNull() { unitPreferenceRaw == it.backend } ?: getPreferredTemperatureUnitAccordingLocale()
        }

        // Countries that use Fahrenheit
        private fun getPreferredTemperatureUnitAccordingLocale(): TemperatureUnitType {
            val country = Locale.getDefault().country

            // Only US, LR and MM map to FAHRENHEIT; for example, "GB" gives CELSIUS.
            return when (country) {
                "US" -> FAHRENHEIT
                "LR" -> FAHRENHEIT
                "MM" -> FAHRENHEIT
                else -> CELSIUS
            }
        }

        fun fromPreferredUnitToCelsius(valueInPreferredUnit: Double): Double = when (getUserPreferredTemperatureUnit()) {
            FAHRENHEIT -> Util.fahrenheitToCelsius(valueInPreferredUnit)
            CELSIUS -> valueInPreferredUnit
        }

        /**
         * The argument is treated as Celsius and converted only when the preferred unit is
         * FAHRENHEIT.
         */
        fun fromCelsiusToUserPreferredUnit(valueInPreferredUnit: Double): Double = when (getUserPreferredTemperatureUnit()) {
            FAHRENHEIT -> Util.celsiusToFahrenheit(valueInPreferredUnit)
            CELSIUS -> valueInPreferredUnit
        }
    }
}
