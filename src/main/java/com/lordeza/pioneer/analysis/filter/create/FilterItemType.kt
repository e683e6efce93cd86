/*
 * Defines the kinds of filter a user can add when building a calendar filter, each with a title
 * string resource, a default slider range and a slider step. Most kinds keep the constructor
 * default of 0..1 with step 1. getCorrectDefaultRange and correctDefaultStep replace those
 * defaults for distance, elevation gain and temperature (only distance and elevation gain for the
 * step), picking values by the current measurement or temperature unit. Every range is built as a
 * Kotlin closed range and then converted to android.util.Range.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.util.Range
import androidx.core.util.toRange
import com.lordeza.pioneer.R
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Suppressed because the range bounds and step sizes below are literal numbers.
 */
@Suppress("MagicNumber")
enum class FilterItemType(
    val titleStringRes: Int,
    val defaultRange: Range<Double> = 0.0.rangeTo(1.0).toRange(),
    val defaultRangeStepSize: Float = 1f,
) {
    DAYS_OF_WEEK(R.string.calendar_filter_title_days_of_week),
    TIME_OF_DAY(R.string.calendar_filter_title_time_of_day, defaultRange = 0.0.rangeTo(24.0).toRange()),
    FAVORITE(R.string.calendar_tiler_title_favorite_runs),
    RUN_TYPE(R.string.run_report_run_type),
    SURFACE_TYPE(R.string.title_surface_type),
    FEEL(R.string.run_report_feel),
    TAG(R.string.title_tags),
    SHOE(R.string.title_activity_shoes),
    DISTANCE(R.string.title_distance),
    /**
     * 5 * 60 * 60 gives an upper bound of 18000; a step of 300 splits it into 60 stops.
     */
    DURATION(R.string.title_duration, defaultRange = 0.0.rangeTo(5 * 60 * 60.0).toRange(), defaultRangeStepSize = 300f),
    AVG_POWER(R.string.title_power, defaultRange = 0.0.rangeTo(500.0).toRange()),
    RUNNING_STRESS(R.string.title_stress, defaultRange = 0.0.rangeTo(300.0).toRange()),
    PERCEIVED_EFFORT(R.string.title_perceived_effort),
    ELEV_GAIN(R.string.title_elevation_gain),
    TEMPERATURE(R.string.title_temperature),
    /**
     * Humidity runs from 0 to 1 in steps of 0.01, giving 100 stops.
     */
    HUMIDITY(R.string.msg_humidity, defaultRange = 0.0.rangeTo(1.0).toRange(), defaultRangeStepSize = .01f),
    GPS_DATA(R.string.calendar_filter_title_gps_data),
    EXCLUDED(R.string.calendar_filter_title_excluded_runs),
    WORKOUTS(R.string.calendar_filter_title_workouts),
    EVENTS(R.string.title_events),
    ;

    /**
     * The default arguments read the global unit settings when the call is made, so the same type
     * can return different ranges after the user changes units.
     */
    fun getCorrectDefaultRange(
        measurementUnit: MeasurementUnit = MeasurementUnit.globalVarUnit,
        temperatureUnitType: TemperatureUnitType = TemperatureUnitType.userPreferredTemperatureUnit
    ): Range<Double> =
        when (this) {
            // Distance, temperature and elevation gain get unit-dependent ranges; every other type
            // returns its constructor range unchanged.
            DISTANCE -> filterableDistanceRange(measurementUnit)
            TEMPERATURE -> filterableTemperatureRange(temperatureUnitType)
            ELEV_GAIN -> filterableElevationRange(measurementUnit)
            else -> defaultRange
        }

    fun filterableDistanceRange(unit: MeasurementUnit): Range<Double> {
        val maxRangeMeters = when (unit) {
            MeasurementUnit.UNIT_METRIC -> 40_000.0
            // The imperial cap comes from Util.milesToKm(25f) times 1000, while the metric cap is
            // the literal 40,000.
            MeasurementUnit.UNIT_IMPERIAL -> Util.milesToKm(25f) * 1000.0
        }
        return 0.toDouble().rangeTo(maxRangeMeters).toRange()
    }

    fun filterableElevationRange(unit: MeasurementUnit): Range<Double> {
        val maxRangeMeters = when (unit) {
            MeasurementUnit.UNIT_METRIC -> 3_000.0
            // The imperial cap comes from Util.feetToMeters(10,000); the metric cap is the literal
            // 3,000.
            MeasurementUnit.UNIT_IMPERIAL -> Util.feetToMeters(10_000.0)
        }
        return 0.0.rangeTo(maxRangeMeters).toRange()
    }

    /**
     * Reads MeasurementUnit.globalVarUnit directly, not a passed unit, so it follows the global
     * setting even when getCorrectDefaultRange is called with another unit.
     */
    val correctDefaultStep: Float
        get() = when (this) {
            DISTANCE -> {
                when (MeasurementUnit.globalVarUnit) {
                    MeasurementUnit.UNIT_METRIC -> 1000f
                    MeasurementUnit.UNIT_IMPERIAL -> Util.milesToMeters(1.0).toFloat()
                }
            }
            ELEV_GAIN -> {
                when (MeasurementUnit.globalVarUnit) {
                    MeasurementUnit.UNIT_METRIC -> 10f
                    MeasurementUnit.UNIT_IMPERIAL -> Util.feetToMeters(100.0).toFloat()
                }
            }
            else -> defaultRangeStepSize
        }

    // Temperature range is always expressed in Celsius
    fun filterableTemperatureRange(unit: TemperatureUnitType): Range<Double> {
        return when (unit) {
            TemperatureUnitType.FAHRENHEIT ->
                floor(Util.fahrenheitToCelsius(-20.0)).rangeTo(ceil(Util.fahrenheitToCelsius(120.0))).toRange()
            TemperatureUnitType.CELSIUS -> (-20.0).rangeTo(50.0).toRange()
        }
    }
}
