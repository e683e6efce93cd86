/*
 * Describes a training plan record that Room stores as a row of plan_table and that Gson maps to
 * and from JSON through the snake_case SerializedName keys.
 */
package com.lordeza.pioneer.model.trainingplan

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.room.DatabaseItem
import org.threeten.bp.LocalDateTime

@Keep
@Entity(tableName = "plan_table")
data class UserTrainingPlanInfo(
    @PrimaryKey
    @SerializedName("id")
    val id: Long,
    @SerializedName("event_id")
    var eventID: Long,
    @SerializedName("paused")
    val paused: Boolean,
    @SerializedName("deleted")
    val deleted: Boolean,
    @SerializedName("race_type")
    val raceType: String,
    @SerializedName("start_date")
    val startDate: LocalDateTime,
    @SerializedName("end_date")
    val endDate: LocalDateTime? = null,
    @SerializedName("updated_time")
    val updatedTime: String,
    @SerializedName("scaling_ratio_diff")
    val scalingRatioDif: Double? = null,
    @SerializedName("expected_pdc")
    val expectedPdc: List<Double>? = null
) : DatabaseItem
