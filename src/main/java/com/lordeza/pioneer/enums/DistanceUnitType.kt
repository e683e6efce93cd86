/*
 * Maps the two distance unit choices to a display string resource and to the value stored in
 * preferences. Lookups by stored value or by localized display name fall back to IMPERIAL when
 * nothing matches.
 */
package com.lordeza.pioneer.enums

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R

enum class DistanceUnitType (@StringRes val stringRes: Int, val backend: String) {

    IMPERIAL(R.string.title_miles, "feet"),
    METRIC(R.string.title_kilometers, "meters");

    companion object {

        fun getDisplayNameValues(c: Context): MutableList<String> {
            return DistanceUnitType.values().map { it.getDisplayName(c) }.toMutableList()
        }

        fun getUserPreferredDistanceUnit(): DistanceUnitType {
            // A missing "user_unit" entry defaults to "feet", which resolves to IMPERIAL; an
            // unknown stored value also ends at IMPERIAL.
            val backend = App.prefs.getString("user_unit", "feet")
            val unitType = DistanceUnitType.values().find { it.backend == backend }
            unitType?.let {
                return it
            } ?: return IMPERIAL
        }

        fun getDistanceUnitTypeByDisplayName(displayName: String, c: Context): DistanceUnitType {
            // Names are compared after localizing with the given Context, so the name must come
            // from the same locale, such as an entry from getDisplayNameValues.
            val unitType = DistanceUnitType.values().find { it.getDisplayName(c) == displayName }
            unitType?.let {
                return it
            } ?: return IMPERIAL
        }
    }

    fun getDisplayName(c: Context): String { return c.getString(stringRes) }
}
