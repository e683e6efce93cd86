/*
 * Holds one run as a Room row in run_summary_table and as a Gson-parsed object, with JSON keys
 * taken from the SerializedName annotations. Recorded metrics are read-only vals, while fields the
 * user can edit (name, description, feel, effort, surface, tags, apparel, flags) are vars that can
 * change in place. The item overrides present the row to the calendar through its timestamp, id
 * and itemType. The filterable methods hand its fields straight to filtering code with no
 * conversion.
 */
package com.lordeza.pioneer.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.Feel
import com.lordeza.pioneer.model.PerceivedEffort
import com.lordeza.pioneer.model.RecordingMode
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.WeatherIcon

/**
 * itemType's schema default of Run means rows that lack that column read back as runs. The type
 * field is stored under the column activityType and source under runSource, not under their
 * property names.
 */
@Entity(tableName = "run_summary_table")
data class RunSummary(
    @PrimaryKey @SerializedName("id") val id: Long,
    @ColumnInfo(name = "item_type", defaultValue = "Run") var itemType: CalendarItem.Type = CalendarItem.Type.Run,
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("workout_id") var workoutID: String,
    @SerializedName("event_id") var eventId: Long? = null,
    @SerializedName("name") var name: String,
    @SerializedName("map") val map: Map,
    @SerializedName("moving_time") val movingTime: Double,
    @SerializedName("distance") val distance: Double,
    @SerializedName("average_power") val avgPower: Double,
    @SerializedName("average_cadence") val avgCadence: Double,
    @SerializedName("average_ground_time") val avgGroundTime: Double,
    @SerializedName("average_oscillation") val avgVerticalOscillation: Double? = null,
    @SerializedName("average_leg_spring") val avgLegSpringStiffness: Double? = null,
    @SerializedName("average_heart_rate") val avgHeartRate: Double? = null,
    @SerializedName("stress") val stress: Double,
    @SerializedName("total_elevation_gain") val gain: Double,
    @SerializedName("deleted") val deleted: Boolean,
    @SerializedName("excluded") var excluded: Boolean,
    @SerializedName("favorite") var favorite: Boolean,
    @SerializedName("feel") var feel: Feel? = null,
    @SerializedName("description") var description: String,
    @SerializedName("rpe") var rpe: PerceivedEffort? = null,
    @SerializedName("surface_type") var surfaceType: SurfaceType? = null,
    @SerializedName("recording_mode") var recordingMode: RecordingMode? = null,
    @SerializedName("apparel_ids") var apparelIDs: List<Long>? = null,
    @SerializedName("tags") var tags: List<String>? = null,
    @ColumnInfo(name = "activityType") @SerializedName("type") var type: ActivityType? = null,
    @SerializedName("seconds_in_zones") val secondsInZones: List<Int>? = null,
    @SerializedName("temperature") val temperature: Double? = null,
    @SerializedName("humidity") val humidity: Double? = null,
    @SerializedName("icon") val weatherIcon: WeatherIcon? = null,
    @SerializedName("lower_body_stress") val lowerBodyStress: Double? = null,
    @SerializedName("foot_data_id") val footdataId: Long? = null,
    val updated: Long? = null,
    @ColumnInfo(name = "runSource") val source: String? = null,
    @SerializedName("average_ground_time_balance") val averageGroundTimeBalance: Double? = null,
    @SerializedName("average_leg_spring_stiffness_balance") val averageLegSpringStiffnessBalance: Double? = null,
    @SerializedName("average_impact_loading_rate_balance") val averageImpactLoadingRateBalance: Double? = null,
    @SerializedName("average_vertical_oscillation_balance") val averageVerticalOscillationBalance: Double? = null,
    @SerializedName("average_vertical_ratio") val averageVerticalRatio: Double? = null,
    @SerializedName("pain_infos") val painInfos: List<PainInfo>? = null,
    @SerializedName("predicted_type") val predictedType: TrainingPlanWorkoutType? = null,
    val stressPeakTime: Double? = null,
    val stressAverageTime: Double? = null
) : CalendarItem(), DatabaseItem {
    // Fixed set of lowercase source identifiers, so a membership check is an exact, case-sensitive
    // string match.
    companion object {
        val SOURCE_NON_AUTOMATIC_PAIRING_THIRD_PARTY = setOf("polar", "suunto", "suunto-app", "coros", "wahoo")
    }

    // The three item overrides satisfy CalendarItem by passing the row's own timestamp, primary
    // key and itemType through unchanged.
    override val itemTimestamp: Long
        get() = timestamp

    override val itemId: Long
        get() = id

    override val itemItemType: Type
        get() = itemType

    // True as soon as any one of the five report fields is non-null. Only null is tested, so tags
    // set to an empty list with everything else null still returns true.
    fun filledRunReport(): Boolean {
        return type != null || surfaceType != null || rpe != null || feel != null || tags != null
    }

    // Filterable Implementation
    override fun filterableStress(): Double = stress
    override fun filterableDistance(): Double = distance
    override fun filterableDuration(): Double = movingTime
    // Declared nullable by the filter contract, but avgPower is non-null here, so this never
    // returns null; the same holds for gain below.
    override fun filterableAveragePower(): Double? = avgPower
    override fun filterableElevationGain(): Double? = gain
    // Uses the summary polyline rather than the full map.polyline, so filtering sees the shorter
    // route string.
    override fun filterablePolyline(): String = map.summaryPolyline
    override fun filterableRunType(): ActivityType? = type
    override fun filterableSurfaceType(): SurfaceType? = surfaceType
    override fun filterableFeel(): Feel? = feel
    override fun filterablePerceivedEffort(): PerceivedEffort? = rpe
    override fun filterableTemperature(): Double? = temperature
    override fun filterableHumidity(): Double? = humidity
    override fun filterableTags(): List<String>? = tags
    override fun filterableApparelIds(): List<Long>? = apparelIDs
    override fun filterableIsFavorite(): Boolean = favorite
    override fun filterableIsExcluded(): Boolean = excluded
    // workoutID cannot be null here, so this is false only for an empty or whitespace-only id such
    // as "  ".
    override fun filterableIsWorkout(): Boolean = workoutID.isNotNullOrBlank()

    // Only a positive id counts, so 0 or a negative value means no foot data just like null. The
    // smart cast works because footdataId is a val.
    fun hasFootpathData(): Boolean {
        return footdataId != null && footdataId > 0
    }

    // Route data nested in each run, with an id plus full and summary polylines. All three are
    // mutable and non-null.
    data class Map(
        @SerializedName("id") var id: String,
        @SerializedName("polyline") var polyline: String,
        @SerializedName("summary_polyline") var summaryPolyline: String,
    )

    // Always true for runs, which tells filtering code it may use filterablePolyline.
    override fun filterableSupportsPolyline(): Boolean {
        return true
    }
}
