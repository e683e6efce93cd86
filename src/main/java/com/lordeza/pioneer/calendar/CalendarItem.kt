/*
 * Defines the shared shape of a calendar entry, which has an id, a timestamp and a Type, together
 * with a set of filterable accessors that subclasses override where they have the data. Every
 * accessor except the date returns null or false by default. Callers can therefore query any item
 * the same way, whatever its kind.
 */
package com.lordeza.pioneer.calendar

import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.Feel
import com.lordeza.pioneer.model.PerceivedEffort
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.util.DateUtil
import org.threeten.bp.LocalDateTime

// Calendar Entities
abstract class CalendarItem {
    enum class Type {
        Run, Workout, Event, Supplement
    }

    /**
     * Subclasses must supply these three values; the timestamp feeds the default filterableDate.
     */
    abstract val itemId: Long
    abstract val itemTimestamp: Long
    abstract val itemItemType: Type

    /**
     * Unlike the other defaults, this one is computed from itemTimestamp through DateUtil, so
     * subclasses get a date without overriding it.
     */
    open fun filterableDate(): LocalDateTime = DateUtil.timestampToLocalDateTime(itemTimestamp)
    open fun filterableStress(): Double? = null
    open fun filterableIsEvent(): Boolean = false
    open fun filterableAveragePower(): Double? = null
    open fun filterableSupportsPolyline(): Boolean = false
    open fun filterableTemperature(): Double? = null
    open fun filterablePolyline(): String? = null
    open fun filterableElevationGain(): Double? = null
    open fun filterableDuration(): Double? = null
    open fun filterableSurfaceType(): SurfaceType? = null
    open fun filterableIsExcluded(): Boolean = false
    open fun filterableTags(): List<String>? = null
    open fun filterableDistance(): Double? = null
    open fun filterableIsWorkout(): Boolean = false
    open fun filterableIsFavorite(): Boolean = false
    open fun filterableApparelIds(): List<Long>? = null
    open fun filterablePerceivedEffort(): PerceivedEffort? = null
    open fun filterableHumidity(): Double? = null
    open fun filterableFeel(): Feel? = null
    open fun filterableRunType(): ActivityType? = null
}
