/*
 * Describes one live-run data field as a metric, a computation type and optional durations. It
 * saves and loads the list of fields as JSON in the app preferences through Gson. correctComputer
 * creates a fresh computer on every read, so accumulated state lives only in the instance a caller
 * keeps.
 */
package com.lordeza.pioneer.run.datafieldcomputer

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.model.activity.ActivityMetric

data class DataFieldConfigProps(
    var metric: ActivityMetric,
    var computationType: DataFieldComputationType,
    var accumulativeDuration: AccumulativeDurationType? = null,
    var averageDuration: AverageDurationType? = null
) {
    /**
     * Null when the duration the computation type requires is unset, for example ACCUMULATIVE with
     * no accumulativeDuration.
     */
    val correctComputer: DataFieldComputer? get() {
        return computationType.getComputer(accumulativeDuration, averageDuration)
    }

    companion object {
        const val DATA_FIELD_CONFIG_PROPS = "DataFieldConfigProps"

        /**
         * The setter serializes the whole list and replaces whatever was stored before. The getter
         * never writes, so the defaults below are not saved until a list is assigned.
         */
        var correctLiveRunDataFieldConfigProps: List<DataFieldConfigProps>
        set(configs) {
            App.prefs.setString(DATA_FIELD_CONFIG_PROPS, App.instance.gson.toJson(configs))
        }

        get() {
            val props = App.prefs.getString(DATA_FIELD_CONFIG_PROPS, null)
            // A missing key gives null, and an empty or blank stored value is treated the same
            // way; both yield a new default layout of eight fields.
            return if (props.isNullOrBlank()) {
                arrayListOf(
                    DataFieldConfigProps(
                        metric = ActivityMetric.POWER,
                        computationType = DataFieldComputationType.REAL_TIME
                    ),
                    DataFieldConfigProps(
                        metric = ActivityMetric.DURATION,
                        computationType = DataFieldComputationType.ACCUMULATIVE,
                        accumulativeDuration = AccumulativeDurationType.OVERALL
                    ),
                    DataFieldConfigProps(
                        metric = ActivityMetric.DISTANCE,
                        computationType = DataFieldComputationType.ACCUMULATIVE,
                        accumulativeDuration = AccumulativeDurationType.OVERALL
                    ),
                    DataFieldConfigProps(
                        metric = ActivityMetric.SPEED,
                        computationType = DataFieldComputationType.REAL_TIME
                    ),
                    DataFieldConfigProps(
                        metric = ActivityMetric.PACE,
                        computationType = DataFieldComputationType.REAL_TIME
                    ),
                    DataFieldConfigProps(
                        metric = ActivityMetric.ELEVATION,
                        computationType = DataFieldComputationType.ACCUMULATIVE,
                        accumulativeDuration = AccumulativeDurationType.OVERALL
                    ),
                    DataFieldConfigProps(
                        metric = ActivityMetric.CADENCE,
                        computationType = DataFieldComputationType.REAL_TIME
                    ),
                    DataFieldConfigProps(
                        metric = ActivityMetric.GROUND_CONTACT_TIME,
                        computationType = DataFieldComputationType.REAL_TIME
                    )
                )
            } else {
                // The TypeToken keeps the List element type through generic erasure, so Gson
                // builds DataFieldConfigProps items rather than plain maps.
                val type = object : TypeToken<List<DataFieldConfigProps>>() {}.type
                // The assertion throws if Gson yields null for the stored text, and malformed JSON
                // makes Gson throw, so neither case falls back to the defaults.
                App.instance.gson.fromJson<List<DataFieldConfigProps>>(props, type)!!
            }
        }
    }
}
