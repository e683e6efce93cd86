/*
 * Defines every calendar filter category with its title string, default slider range and step, and
 * stores the user's chosen filters. Values for distance and elevation stay in meters in both unit
 * systems, and temperature stays in Celsius; only the step and the range bounds change with the
 * unit. getCorrectDefaultRange and getCorrectDefaultStep are read together to set up a range
 * slider, so each unit's maximum is a whole number of that unit's steps. The enabled list is
 * written as JSON under FILTER_TYPE_ENABLED and read back in the same order.
 */
package com.lordeza.pioneer.filter

import android.content.Context
import android.util.Range
import androidx.core.util.toRange
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.enums.TemperatureUnitType.CELSIUS
import com.lordeza.pioneer.extensions.roundTo
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.MeasurementUnit.UNIT_IMPERIAL
import com.lordeza.pioneer.util.MeasurementUnit.UNIT_METRIC
import com.lordeza.pioneer.util.Util
import java.util.EnumMap
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Entries that pass no range get 0..1 with step 1. Those entries are either non-range filters or
 * ones whose range comes from getCorrectDefaultRange.
 */
enum class FilterItemType(val titleStringRes: Int,val defaultRange: Range<Double> = (0.0..1.0).toRange(), val defaultRangeStepSize: Float = 1f){
    /**
     * Gson reads and writes the annotated name, so stored JSON keeps working after a constant is
     * renamed, as long as this string stays the same.
     */
    @SerializedName("DAYS_OF_WEEK")
    DAYS_OF_WEEK(R.string.calendar_filter_title_days_of_week),
    @SerializedName("TIME_OF_DAY")
    TIME_OF_DAY(R.string.calendar_filter_title_time_of_day, (0.0..24.0) //hours from midnight to midnight
        .toRange(),1f),
    @SerializedName("FAVORITE")
    FAVORITE(R.string.calendar_tiler_title_favorite_runs),
    @SerializedName("RUN_TYPE")
    RUN_TYPE(R.string.run_report_run_type),
    @SerializedName("SURFACE_TYPE")
    SURFACE_TYPE(R.string.title_surface_type),
    @SerializedName("FEEL")
    FEEL(R.string.run_report_feel),
    @SerializedName("TAG")
    TAG(R.string.title_tags),
    @SerializedName("SHOE")
    SHOE(R.string.title_activity_shoes),
    @SerializedName("DISTANCE")
    DISTANCE(R.string.title_distance),
    @SerializedName("DURATION")
    DURATION(R.string.title_duration, (0.0..300.0 *60) //possible range max i.e. 300 minutes in seconds
        .toRange(),300f),
    @SerializedName("AVG_POWER")
    AVG_POWER(R.string.title_power, (0.0..500.0).toRange() ,1f),
    @SerializedName("RUNNING_STRESS")
    RUNNING_STRESS(R.string.title_stress, (0.0..300.0).toRange() ,1f),
    @SerializedName("PERCEIVED_EFFORT")
    PERCEIVED_EFFORT(R.string.title_perceived_effort),
    @SerializedName("ELEV_GAIN")
    ELEV_GAIN(R.string.title_elevation_gain),
    @SerializedName("TEMPERATURE")
    TEMPERATURE(R.string.title_temperature),
    @SerializedName("HUMIDITY")
    HUMIDITY(R.string.msg_humidity, (0.0..1.0 ).toRange() ,0.01f),
    @SerializedName("GPS_DATA")
    GPS_DATA(R.string.calendar_filter_title_gps_data),
    @SerializedName("EXCLUDED")
    EXCLUDED(R.string.calendar_filter_title_excluded_runs),
    @SerializedName("WORKOUTS")
    WORKOUTS(R.string.calendar_filter_title_workouts),
    @SerializedName("EVENTS")
    EVENTS(R.string.title_events),
    @SerializedName("ONLY_RUNS")
    ONLY_RUNS(R.string.title_only_runs),
    @SerializedName("SUPPLEMENTS")
    SUPPLEMENTS(R.string.title_supplement)
    ;

    companion object{
        const val FILTER_TYPE_ENABLED = "FILTER_TYPE_ENABLED"
        /**
         * Compares against the localized title, so the result depends on the current locale. It
         * returns null when no title matches, and the first constant in declaration order when two
         * titles are equal.
         */
        fun getFilterTypeByTitle(stringName: String?, context: Context): FilterItemType? {
            return FilterItemType.values().find { stringName == context.getString(it.titleStringRes) }
        }
        fun setEnabledFilterTypes(filterItemTypes: EnumMap<FilterItemType,Int>){

            // The Int is the display position. For example, {TAG=0, SHOE=1, DISTANCE=2, FEEL=-1}
            // is stored as [TAG, SHOE, DISTANCE], and -1 marks a disabled filter.
            val sortedMap = filterItemTypes.entries.sortedBy { it.value }

            setEnabledFilterTypes(sortedMap.filter { it.value != -1 }.map { it.key })
        }
        fun setEnabledFilterTypes(filterItemTypes: List<FilterItemType>){
            App.prefs.setString(FILTER_TYPE_ENABLED, App.instance.gson.toJson(filterItemTypes))
        }
        /**
         * A missing preference, or JSON that Gson parses to null, falls back to the eight
         * defaults. A stored empty list is returned as an empty list.
         */
        fun getEnabledFilterTypes(): List<FilterItemType>{
            App.prefs.getString(FILTER_TYPE_ENABLED,null)?.let {
                App.instance.gson.fromJson<List<FilterItemType>>(it,object : TypeToken<List<FilterItemType>>(){}.type)?.let {
                    return it
                }
            }
            return arrayListOf(
                RUN_TYPE, AVG_POWER, DISTANCE, DURATION,
                DAYS_OF_WEEK, FAVORITE, TAG, GPS_DATA)
        }
    }
    /**
     * The unit parameters default to the user's global settings, so callers only pass them to
     * override those settings.
     */
    fun getCorrectDefaultRange(measurementUnit: MeasurementUnit = MeasurementUnit.globalVarUnit,
                               temperatureUnitType: TemperatureUnitType = TemperatureUnitType.userPreferredTemperatureUnit): Range<Double> {
        return when(this){
            DISTANCE -> filterableDistanceRange(measurementUnit)
            TEMPERATURE -> filterableTemperatureRange(temperatureUnitType)
            ELEV_GAIN -> filterableElevationRange(measurementUnit)
            else -> defaultRange
        }
    }
    /**
     * This always reads the global unit and ignores any unit passed to getCorrectDefaultRange, so
     * the two can disagree when a caller overrides the unit.
     */
    fun getCorrectDefaultStep(): Float {
        return when(this){
            DISTANCE -> {
                when(MeasurementUnit.globalVarUnit){
                    UNIT_METRIC -> 1000.0f//meters per 1 kilometer
                    UNIT_IMPERIAL -> Util.milesToMeters(1.0).toFloat()//convert 1 mile to meters
                }
            }
            ELEV_GAIN -> {
                when(MeasurementUnit.globalVarUnit){
                    UNIT_METRIC -> 10.0f//10 meters
                    UNIT_IMPERIAL -> Util.feetToMeters(100.0).toFloat()//convert 100 feet to meters
                }
            }
            else -> defaultRangeStepSize
        }
    }
    fun filterableElevationRange(unit: MeasurementUnit):Range<Double>{
        val maxElevFilterAccordingToUnit =  when(unit){
            UNIT_METRIC -> 3000.0 //maximum elevation in meters allowed by filtering
            // 100 × the 100-foot step (30.48 m) gives 10000 feet, 3048 m.
            UNIT_IMPERIAL -> (Util.feetToMeters(100.0).toFloat() * 100).toDouble() //maximum elevation allowed by filtering (10000 feet, in meters)
        }
        return (0.0..maxElevFilterAccordingToUnit).toRange()
    }
    /**
     * The imperial maximum is 25 of the one-mile steps from getCorrectDefaultStep, rounded with
     * roundTo(2). The metric maximum is 40 of the 1000 m steps.
     */
    fun filterableDistanceRange(unit: MeasurementUnit): Range<Double> {
        val maxDisFilterAccordingToUnit =  when(unit){
            UNIT_METRIC -> 40000.0 //max distance filter allowed by filtering in meters (40km)
            UNIT_IMPERIAL -> (Util.milesToMeters(1.0).toFloat() * 25).roundTo(2).toDouble() //max distance filter allowed by filtering (25 miles, in meters)
        }
        return (0.0..maxDisFilterAccordingToUnit).toRange()
    }
    fun filterableTemperatureRange(unit: TemperatureUnitType): Range<Double> {
        return when(unit){
            // floor and ceil push the converted bounds outward to whole Celsius degrees. For
            // example, a lower bound of -28.9 becomes -29, so -20 °F and 120 °F still fall inside
            // the range.
            TemperatureUnitType.FAHRENHEIT -> (floor(Util.fahrenheitToCelsius(-20.0))..(ceil(Util.fahrenheitToCelsius(120.0)))).toRange()
            CELSIUS -> (-20.0..50.0).toRange()
        }
    }
}
