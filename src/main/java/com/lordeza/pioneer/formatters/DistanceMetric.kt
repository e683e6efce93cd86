/*
 * Formats a distance held in metres for display and speech as metres, kilometres or miles, and
 * converts between these units. The value is scaled by the Unit chosen at construction and then
 * formatted with NumberFormat. getFormattedString drops non-positive values before it hands off to
 * getFormattedStringEvenWhenNegative. toSpeakString instead breaks the distance into whole large
 * units plus a remainder, each followed by a long unit name. The companion holds these resource
 * ids and picks the short or long large-unit name for a MeasurementUnit.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import java.text.NumberFormat

open class DistanceMetric(val distance: Double?, val unit: Unit, var decimals: Int? = null) : MetricValue() {
    /**
     * Imperial maps to MILE and every other MeasurementUnit maps to KM, so METER can only be
     * reached through the primary constructor.
     */
    constructor(distance: Double?, unit: MeasurementUnit, decimals: Int? = null) : this(
        distance = distance,
        unit = if (unit == MeasurementUnit.UNIT_IMPERIAL) Unit.MILE else Unit.KM,
        decimals = decimals,
    )

    override fun getFormattedString(): String? {
        // Zero and negative distances give null here, while the method below still formats them.
        if (distance == null || distance <= 0) return null
        return getFormattedStringEvenWhenNegative()
    }

    fun getFormattedStringEvenWhenNegative(): String? {
        if (distance == null) return null
        var minimumFractionDigits = 2
        var maximumFractionDigits = 2
        // METER formats whole metres with no decimals, and KM and MILE default to exactly two
        // decimals. For example, 5234 m as KM gives 5.234, which shows as "5.23".
        val valueToFormat = when (unit) {
            Unit.METER -> {
                minimumFractionDigits = 0
                maximumFractionDigits = 0
                distance
            }
            Unit.KM -> distance / 1000f
            // The distance goes through Float on its way to kilometres and miles, so it carries
            // only float precision.
            Unit.MILE -> Util.kmToMile(distance.toFloat() / 1000f).toDouble()
        }

        val numberFormat = NumberFormat.getNumberInstance().apply {
            // A non-null decimals value overrides both bounds for every unit. With decimals = 1,
            // 5234 m as KM gives "5.2".
            this.minimumFractionDigits = decimals ?: minimumFractionDigits
            this.maximumFractionDigits = decimals ?: maximumFractionDigits
        }

        return numberFormat.format(valueToFormat)
    }

    override fun getTitleString(context: Context): String {
        return context.getString(titleStringRes)
    }

    override fun getUnitString(context: Context): String {
        val stringRes = when (unit) {
            Unit.METER -> meterUnitStringRes
            Unit.KM -> kmUnitStringRes
            Unit.MILE -> mileUnitStringRes
        }
        return context.getString(stringRes)
    }

    /**
     * Builds spoken text as the whole large units followed by the leftover small units, leaving
     * out any part that is zero.
     */
    private fun getPartitionedFormattedStringWithUnit(context: Context): String? {
        val currentDistance = distance ?: return null
        // A negative distance gives an empty string, while a distance whose parts are all zero
        // gives null (see below).
        if (currentDistance < 0) return ""
        var result = ""
        when (unit) {
            Unit.METER, Unit.KM -> {
                // METER is split the same way as KM. For example, 2500.7 m gives km = 2 and meters
                // = 500, read with the long kilometre and metre names.
                val km = (currentDistance / 1000).toInt()
                if (km > 0) {
                    result += "$km ${context.getString(kmLongUnitStringRes)}."
                }
                val meters = (currentDistance - km * 1000).toInt()
                if (meters > 0) {
                    result += "$meters ${context.getString(meterLongUnitStringRes)}."
                }
            }
            Unit.MILE -> {
                val miles = Util.metersToMiles(currentDistance)
                val mile = miles.toInt()
                if (mile > 0) {
                    result += "$mile ${context.getString(mileLongUnitStringRes)}. "
                }
                // The fractional mile left after the whole miles is turned into whole feet for the
                // second part.
                val leftOverFeet = Util.milesToFeet(miles - mile).toInt()
                if (leftOverFeet > 0) result += "$leftOverFeet ${context.getString(R.string.title_feet)}. "
            }
        }
        // This covers, for example, 0.4 m in metric, where both km and meters truncate to 0.
        if (result.isEmpty()) return null
        return result
    }

    override fun toSpeakString(context: Context): String? {
        if (distance != null) {
            return getPartitionedFormattedStringWithUnit(context)
        }
        return null
    }

    enum class Unit {
        METER,
        KM,
        MILE;

        companion object {
            /**
             * Converts from metres into the given Unit. fromUnitToMetres below does the reverse
             * conversion.
             */
            fun fromMetresToUnit(distanceInMetres: Double, unit: Unit): Double {
                return when (unit) {
                    METER -> distanceInMetres
                    KM -> distanceInMetres / 1000.0
                    MILE -> Util.metersToMiles(distanceInMetres)
                }
            }

            // Metres to kilometres, converted on to miles for imperial units.
            fun fromMetresToDistanceInBigUnit(
                distanceInMetres: Double,
                unit: MeasurementUnit,
            ): Double {
                // For example, 5000 m gives 5.0 for metric and is converted on from 5.0 km for
                // imperial.
                val distInKiloMetres = distanceInMetres / 1000.0
                return when (unit) {
                    MeasurementUnit.UNIT_METRIC -> distInKiloMetres
                    MeasurementUnit.UNIT_IMPERIAL -> Util.kmToMile(distInKiloMetres)
                }
            }

            fun fromUnitToMetres(distance: Double, unit: Unit): Double {
                 return when (unit) {
                    METER -> distance
                    KM -> distance * 1000
                    MILE -> Util.milesToMeters(distance)
                }
            }

            /**
             * Maps a workout segment's distance unit onto this enum, one case for each unit.
             */
            fun distanceUnitToUnit(distanceUnit: Workout.Segment.DistanceUnit): Unit {
                return when (distanceUnit) {
                    Workout.Segment.DistanceUnit.km -> KM
                    Workout.Segment.DistanceUnit.mile -> MILE
                    Workout.Segment.DistanceUnit.meter -> METER
                }
            }
        }
    }

    companion object {
        val titleStringRes: Int = R.string.title_distance

        val mileUnitStringRes: Int = R.string.unit_only_mile
        val mileLongUnitStringRes: Int = R.string.title_miles
        val kmUnitStringRes: Int = R.string.unit_only_kilometer
        val kmLongUnitStringRes: Int = R.string.title_kilometers
        val meterUnitStringRes: Int = R.string.unit_only_meter
        val meterLongUnitStringRes: Int = R.string.title_meters

        /**
         * The long name is used for the large unit (kilometres or miles), and the function below
         * returns the short unit symbol.
         */
        fun getFullBigUnitStringRes(unit: MeasurementUnit): Int {
            return when (unit) {
                MeasurementUnit.UNIT_METRIC -> kmLongUnitStringRes
                MeasurementUnit.UNIT_IMPERIAL -> mileLongUnitStringRes
            }
        }

        fun getShortBigUnitStringRes(unit: MeasurementUnit): Int {
            return when (unit) {
                MeasurementUnit.UNIT_METRIC -> kmUnitStringRes
                MeasurementUnit.UNIT_IMPERIAL -> mileUnitStringRes
            }
        }
    }
}
