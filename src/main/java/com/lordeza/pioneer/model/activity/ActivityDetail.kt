/*
 * Holds one activity's per-second sensor series, read from JSON through the Gson field names, and
 * derives views from them. Pace comes from the speed series. The power duration curve pairs each
 * stored power value with this activity's id and start time. Locations are spread over a
 * second-by-second timeline. The first entry of timestampList sets the start time, and its entries
 * also place each location on that timeline.
 */
package com.lordeza.pioneer.model.activity

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.model.PowerDurationCurve
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.util.Util

/**
 * The series are parallel by index: getLocationListWithGaps treats entry i of locationList as
 * belonging to entry i of timestampList.
 */
data class ActivityDetail(
    val id: Long,
    val weight: Double,
    @SerializedName("ftp") val criticalPower: Double? = null,
    val source: String,
    val temperature: Double? = null,
    val humidity: Double? = null,
    val updated: Long? = null,
    val timestamp: Long, // start time, used when timestamp_list is missing
    @SerializedName("cadence_list") val cadenceList: List<Int>? = null,
    @SerializedName("distance_list") val distanceList: List<Double?>?,
    @SerializedName("elevation_list") val elevationList: List<Double>? = null,
    @SerializedName("grade_list") val gradeList: List<Double>? = null,
    @SerializedName("ground_time_list") val groundTimeList: List<Double>? = null,
    @SerializedName("heart_rate_list") val heartRateList: List<Int>? = null,
    @SerializedName("lap_events") val lapTimestampList: List<Long>? = null, // Timestamps for lap events
    @SerializedName("events") private val lapEvents: LapsContent? = null,
    @SerializedName("leg_spring_list") val legSpringStiffnessList: List<Double>? = null,
    @SerializedName("loc_list") val locationList: List<LatitudeLongitude>? = null,
    @SerializedName("total_power_list") val powerList: List<Double>? = null,
    @SerializedName("air_power_list") val airPowerList: List<Double>? = null,
    @SerializedName("vertical_power_list") val formPowerList: List<Double>? = null,
    @SerializedName("speed_list") val speedList: List<Double>? = null, // In meters / second
    @SerializedName("speed_device_list",) val deviceSpeedList: List<Double>? = null,
    @SerializedName("stress_list") val stressList: List<Double>? = null,
    @SerializedName("timestamp_list") val timestampList: List<Int>? = null,
    @SerializedName("oscillation_list") val verticalOscillationList: List<Double>? = null,
    @SerializedName("stride_length_list") val strideLengthList: List<Double>? = null,
    @SerializedName("power_duration") val powerDurationList: List<Double>? = null,
    @SerializedName("seconds_in_zones") val secondsInZones: List<Int>? = null,
    @SerializedName("impact_list") val impactLoadingRateList: List<Double>? = null,
    @SerializedName("humidity_device_list") val humidityDeviceList: List<Double>? = null,
    @SerializedName("temperature_device_list") val temperatureDeviceList: List<Double>? = null,
    @SerializedName("ground_time_balance_list") val groundTimeBalanceList: List<Double?>? = null,
    @SerializedName("leg_spring_stiffness_balance_list") val legSpringStiffnessBalanceList: List<Double?>? = null,
    @SerializedName("impact_loading_rate_balance_list") val impactLoadingRateBalanceList: List<Double?>? = null,
    @SerializedName("vertical_oscillation_balance_list") val verticalOscillationBalanceList: List<Double?>? = null,
    @SerializedName("vertical_ratio_list") val verticalRatioList: List<Double?>? = null,
    @SerializedName("foot_data_id") val footdataId: Long? = null,
    @SerializedName("watch_info") val watchInfo: ActivityDetailWatchInfo? = null,
    @SerializedName("predicted_type") val predictedType: TrainingPlanWorkoutType? = null,
) {
    // Null when events, or its workout laps, are absent; otherwise holds one timestamp per workout
    // lap, in the same order.
    val workoutLaps: List<Long>? get() = lapEvents?.workoutLaps?.map { it.timestamp }

    // Infinite or NaN conversion results become 0.0, so callers get only finite values; a null
    // speedList gives an empty list.
    val paceList: List<Double> get() =
        speedList?.map { speed -> Util.mpsToSecPerMi(speed.toDouble()).let { if (it.isInfinite() || it.isNaN()) 0.0 else it } } ?: emptyList()

    val powerDurationCurve: PowerDurationCurve
        get() {
            // A null or empty power series skips this block and yields a default
            // PowerDurationCurve().
            powerDurationList?.takeUnless { it.isEmpty() }?.let {
                val ids = mutableListOf<Long>()
                val timestamps = mutableListOf<Long>()
                // Falls back to 0 when timestampList is missing or empty, unlike
                // correctStartOfActivity, which falls back to the timestamp field.
                val startTime = timestampList?.firstOrNull() ?: 0
                // Adds one id and one start time per power value, so all three lists have the same
                // length; three values give ids [id, id, id].
                it.forEach {
                    ids.add(id)
                    timestamps.add(startTime.toLong())
                }
                return PowerDurationCurve(it, timestamps, ids)
            }
            return PowerDurationCurve()
        }

    // returns a list of locations in which the nulls represent seconds where no location existed
    fun getLocationListWithGaps(): List<LatLng?> {
        val timestampsList = timestampList.orEmpty()
        if (timestampsList.isEmpty())
            return mutableListOf()

        // Takes the first entry as the earliest second and the last as the latest, so the list is
        // expected to be in ascending order; for [100, 101, 104] the result has 5 slots.
        val max = timestampsList.last()
        val min = timestampsList.first()
        val returnList: MutableList<LatLng?> = ((max - min) + 1).let { size -> MutableList<LatLng?>(size = size) { null } }

        // Each timestamp fills the slot at its offset from min, so [100, 101, 104] fills slots 0,
        // 1 and 4 and leaves 2 and 3 null.
        timestampsList.forEachIndexed { i, timestamp ->
            if (timestamp - min < returnList.size)
                // If two entries share a timestamp, the later one overwrites the earlier location.
                returnList[timestamp - min] = locationList.getSafe(i)?.toLatLng()
        }
        return returnList
    }

    // Uses the first recorded second when the series exists; otherwise uses the timestamp field.
    val correctStartOfActivity: Long
        get() = timestampList?.firstOrNull()?.toLong() ?: this.timestamp

    // True only for a positive id; null, zero or negative ids give false.
    fun hasFootpathData(): Boolean = footdataId != null && footdataId > 0
}
