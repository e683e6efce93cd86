/*
 * Room entity stored in user_event_table, also mapped by Gson, that pairs a user's event settings
 * with the event and its course. It supplies calendar fields and filter values derived from those
 * parts. It also builds the parameters used as keys for race power calculations.
 */
package com.lordeza.pioneer.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.model.EventAndCourse
import com.lordeza.pioneer.model.RaceEnvironment
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.model.UserEvent
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil

@Entity(tableName = "user_event_table")
data class UserEventDetail(
    @PrimaryKey @SerializedName("user_event_id") val id: Long,
    @ColumnInfo(name = "item_type", defaultValue = "Event") var itemType: Type = Type.Event,
    @SerializedName("user_event") val userEvent: UserEvent,
    @SerializedName("event") val eventAndCourse: EventAndCourse
) : CalendarItem(), DatabaseItem {
    /**
     * Parsed from the userEvent's date string on every access, not stored.
     */
    override val itemTimestamp: Long
        get() = DateUtil.instantStringToTimestamp(userEvent.eventDate)

    override val itemId: Long
        get() = id

    override val itemItemType: Type
        get() = itemType

    /**
     * Built anew on every access from the event distance, course id, user target and an
     * environment made from the event and course.
     */
    val calculationParameters: FuelUtil.PowerCalculationParameters
        get() = FuelUtil.PowerCalculationParameters(
            distance = eventAndCourse.event.distance,
            courseID = eventAndCourse.course.id,
            target = userEvent.target,
            environment = RaceEnvironment(
                eventAndCourse.event, eventAndCourse.course
            )
        )

    override fun filterableDistance() = eventAndCourse.event.distance

    /**
     * A goal time is converted to Int and used only if positive, for example 3600 becomes 3600.0.
     * Null, zero or a negative goal falls back to estimatedDurationInSeconds.
     */
    override fun filterableDuration() = userEvent.goalTime?.toInt()?.let { if (it > 0) it.toDouble() else null } ?: userEvent.estimatedDurationInSeconds

    override fun filterableIsEvent() = true

    override fun filterableSurfaceType(): SurfaceType? {
        // Returns null when the course surface matches no SurfaceType.
        return SurfaceType.getSurfaceTypeByValue(eventAndCourse.course.surface)
    }

    /**
     * Copies userEvent, event and course, so the nested objects are not shared with the original.
     * The id and itemType are carried over unchanged.
     */
    fun deepCopy(): UserEventDetail {
        return copy(
            userEvent = userEvent.copy(),
            eventAndCourse = eventAndCourse.copy(event = eventAndCourse.event.copy(), course = eventAndCourse.course.copy())
        )
    }
}
