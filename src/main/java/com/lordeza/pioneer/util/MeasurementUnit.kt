/*
 * Pairs metric and imperial with their unit string resources, and converts distances between
 * metres and each unit's short scale (metres or feet) and big scale (kilometres or miles). The
 * user's unit is read from the user_unit preference on every call. fromUserBigUnitToMeters depends
 * on that preference, while the other conversions take the unit explicitly.
 */
package com.lordeza.pioneer.util

import android.content.Context
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R

enum class MeasurementUnit(val stringName: String,
                           val unitSmallDistanceShortName: Int,
                           val unitDistance: Int) {
    UNIT_METRIC("metres", R.string.unit_only_meter, R.string.unit_only_kilometer),
    UNIT_IMPERIAL("feet", R.string.unit_only_feet, R.string.unit_only_mile),;

    companion object {
        val globalVarUnit: MeasurementUnit
            @JvmName("globalVarUnitRef") get() = getGlobalVarUnit()

        fun getGlobalVarUnit(): MeasurementUnit {
            val storedUnit = App.prefs.getString(
                    "user_unit",
                    "meters"
            )
            // Only the exact value meters selects metric. Any other stored string, including feet
            // from toGlobalBarString, selects imperial.
            return when (storedUnit ?: "meters") {
                "meters" -> UNIT_METRIC
                else -> UNIT_IMPERIAL
            }
        }

        fun fromUserBigUnitToMeters(distanceInUserBigUnit: Double): Double {
            return when (getGlobalVarUnit()) {
                // For example, 2.5 in metric gives 2500 metres.
                UNIT_METRIC -> 1_000.0 * distanceInUserBigUnit
                UNIT_IMPERIAL -> Util.milesToMeters(distanceInUserBigUnit)
            }
        }

        fun fromShortUnitToMetres(distance: Double, unit: MeasurementUnit): Double {
            return when (unit) {
                UNIT_METRIC -> distance
                UNIT_IMPERIAL -> Util.feetToMeters(distance)
            }
        }

        fun fromMetresToShortUnit(distanceInMetres: Double, unit: MeasurementUnit): Double {
            return when (unit) {
                UNIT_METRIC -> distanceInMetres
                UNIT_IMPERIAL -> Util.metersToFeet(distanceInMetres)
            }
        }
    }

    fun getUnitDistanceString(c: Context): String {
        return c.getString(unitDistance)
    }

    fun getUnitShortString(c: Context): String {
        return c.getString(unitSmallDistanceShortName)
    }

    fun fromMetresToDistanceInBigUnit(distanceInMetres: Double): Double {
        // The value is first taken to kilometres, so 1500 metres gives 1.5 for metric, and
        // imperial then converts that to miles.
        val  distanceInKilometers = distanceInMetres / 1_000
        return when (this) {
            UNIT_METRIC -> distanceInKilometers
            UNIT_IMPERIAL -> Util.kmToMile(distanceInKilometers)
        }
    }

    fun fromDistanceInBigUnitToMetres(bigDistance: Double): Double {
        // The multiplication by 1_000 after the when applies to both branches, so 3 in metric
        // gives 3000 metres.
        return when (this) {
            UNIT_METRIC -> bigDistance
            UNIT_IMPERIAL -> Util.milesToKm(bigDistance)
        } * 1_000
    }

    fun toGlobalBarString(): String = when (this) {
        // These strings, not stringName, are the values getGlobalVarUnit recognises.
        UNIT_METRIC -> "meters"
        UNIT_IMPERIAL -> "feet"
    }
}
