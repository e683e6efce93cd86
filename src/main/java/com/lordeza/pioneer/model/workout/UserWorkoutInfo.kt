/*
 * Holds one workout entry as a Room row in the userWorkoutInfo table. Its fields are read from
 * JSON through Gson keys, and the object can be passed between Android components as a Parcelable.
 * Every field has a default, so an entry can be built with no arguments, as the embedding wrapper
 * does before Room fills it.
 */
package com.lordeza.pioneer.model.workout

import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.model.activity.Intensity
import com.lordeza.pioneer.room.DatabaseItem

import kotlinx.parcelize.Parcelize

import org.threeten.bp.LocalDateTime

@Entity(tableName = "userWorkoutInfo")
@Parcelize
data class UserWorkoutInfo(
    @PrimaryKey @SerializedName("id") val id: Long = -1,
    @ColumnInfo(name = "item_type", defaultValue = "Workout") var itemType: CalendarItem.Type = CalendarItem.Type.Workout,

    @ColumnInfo(name = "activityID") @SerializedName("activity_id") var activityID: String = "",
    @ColumnInfo(name = "source") @SerializedName("source") var source: Source = Source.Lordeza,
    @ColumnInfo(name = "sourceID") @SerializedName("source_id") val sourceID: String = "",
    @ColumnInfo(name = "order") @SerializedName("order") val order: Int = 0,
    @ColumnInfo(name = "intensityZone") @SerializedName("intensity_zones") val intensityZones: List<Int>? = Intensity.entries.map { 0 },
    @ColumnInfo(name = "stress") @SerializedName("stress") val stress: Double = 0.0,
    @ColumnInfo(name = "duration") @SerializedName("duration") val duration: Int = 0,
    @ColumnInfo(name = "distance") @SerializedName("distance") val distance: Double = 0.0,
    @ColumnInfo(name = "deleted") @SerializedName("deleted") val deleted: Boolean = false,
    @ColumnInfo(name = "date") @SerializedName("date") val date: LocalDateTime = LocalDateTime.MIN,

    @ColumnInfo(name = "used_for_cp_estimation") @SerializedName("used_for_cp_estimation") val usedForCpEstimation: Boolean? = false,
    @ColumnInfo(name = "recommendation_id") @SerializedName("recommendation_id") var recommendationId: String? = null, // If the workout came from a recommendation, it will have a recommendationId associated to it.
    @ColumnInfo(name = "previous_workout_id") @SerializedName("previous_workout_id") var previousWorkoutId: Long? = null,
) : DatabaseItem, Parcelable {
    // The result comes only from the source value's own check; no other field of the entry is
    // consulted.
    fun isLordezaWorkout(): Boolean {
        return this.source.isLordezaWorkout()
    }
}
