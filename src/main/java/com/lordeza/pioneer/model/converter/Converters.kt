/*
 * Converts model types that Room cannot store directly into column values and back, with a writer
 * method and a reader method for each type. String and long lists become comma-separated text
 * through Util. Race choices become comma-joined server values. Most structured objects and lists
 * become JSON text through the application's shared Gson instance. Date-times become nullable Long
 * timestamps through DateUtil, and calendar item types become enum text. Room picks a converter by
 * parameter and return type, so a writer's return type must match its reader's parameter type for
 * a column to round-trip.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.EventAndCourse
import com.lordeza.pioneer.model.Feel
import com.lordeza.pioneer.model.PerceivedEffort
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.model.UserEvent
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.filter.GPSData
import com.lordeza.pioneer.model.trainingplan.PlanPhase
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.TrainingPlanWorkoutInfo
import com.lordeza.pioneer.room.PainInfo
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.Util
import java.util.UUID
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDateTime

class Converters {

    /**
     * A null list is stored as an empty string rather than as a NULL column.
     */
    @TypeConverter
    fun fromNullableStringListToString(stringList: List<String>?): String =
        if (stringList == null) "" else Util.stringListToCommaSeparatedString(stringList)

    /**
     * An empty parsed list comes back as null, so callers see null instead of an empty list.
     */
    @TypeConverter
    fun fromStringToNullableStringList(string: String): List<String>? =
        Util.commaSeparatedStringToStringList(string).takeIf { it.isNotEmpty() }

    /**
     * Each choice is stored by its serverValue, joined with commas, and a null list becomes an
     * empty string.
     */
    @TypeConverter
    fun fromNullableRaceChoiceListToString(raceChoice: List<RaceChoice>?): String =
        raceChoice?.joinToString(",") { it.serverValue } ?: ""

    /**
     * Null or blank text gives null. Entries that RaceChoice.getFromServerValue does not recognise
     * are dropped by mapNotNull after the emptiness check. So text whose every entry is unknown
     * yields an empty list rather than null, and two entries with one unknown yield a one-element
     * list.
     */
    @TypeConverter
    fun fromStringToNullableRaceChoiceList(string: String? = null): List<RaceChoice>? =
        if (string.isNullOrBlank()) null
        else Util.commaSeparatedStringToStringList(string).takeIf { it.isNotEmpty() }
            ?.mapNotNull { RaceChoice.getFromServerValue(it) }

    @TypeConverter
    fun fromNullableLongListToString(longList: List<Long>?): String =
        if (longList != null) Util.longListToCommaSeparatedString(longList) else ""

    /**
     * As with string lists, an empty parsed result becomes null.
     */
    @TypeConverter
    fun fromStringToNullableLongList(string: String): List<Long>? =
        Util.commaSeparatedStringToLongList(string).takeIf { it.isNotEmpty() }

    @TypeConverter
    fun fromUuidToString(model: UUID): String = model.toString()

    /**
     * UUID.fromString throws IllegalArgumentException for text not in the standard UUID form.
     */
    @TypeConverter
    fun fromStringToUuid(data: String?): UUID = UUID.fromString(data)

    /**
     * The anonymous TypeToken subclass keeps List<GPSData> available at runtime, so Gson builds
     * GPSData elements instead of generic maps. Gson returns null for null input, so a NULL column
     * reads as a null list.
     */
    @TypeConverter
    fun fromStringToNullableGPSDataList(string: String?): List<GPSData>? {
        return App.instance.gson.fromJson<List<GPSData>>(string, object : TypeToken<List<GPSData>>() {}.type)
    }

    /**
     * Gson writes a null list as the JSON text null, which the reader above parses back to null.
     */
    @TypeConverter
    fun fromNullableGPSDataListToString(gpsData: List<GPSData>?): String {
        return App.instance.gson.toJson(gpsData)
    }

    @TypeConverter
    fun fromStringToNullableFeelList(string: String?): List<Feel>? {
        return App.instance.gson.fromJson<List<Feel>>(string, object : TypeToken<List<Feel>>() {}.type)
    }

    @TypeConverter
    fun fromNullableFeelListToString(feels: List<Feel>?): String {
        return App.instance.gson.toJson(feels)
    }

    @TypeConverter
    fun fromStringToNullableSurfaceTypeList(string: String): List<SurfaceType>? {
        return App.instance.gson.fromJson<List<SurfaceType>>(string, object : TypeToken<List<SurfaceType>>() {}.type)
    }

    @TypeConverter
    fun fromNullableSurfaceTypeListToString(surfaceType: List<SurfaceType>?): String {
        return App.instance.gson.toJson(surfaceType)
    }

    /**
     * This overload parses JSON text into ActivityType values. The method of the same name that
     * takes a list, further down, is its writer.
     */
    @TypeConverter
    fun fromNullableActivityTypeListToString(string: String?): List<ActivityType>? {
        return App.instance.gson.fromJson<List<ActivityType>>(string, object : TypeToken<List<ActivityType>>() {}.type)
    }

    @TypeConverter
    fun fromNullableStringToExerciseList(string: String?): List<SupplementalInfo>? {
        return App.instance.gson.fromJson<List<SupplementalInfo>>(string, object : TypeToken<List<SupplementalInfo>>() {}.type)
    }

    @TypeConverter
    fun fromNullableExerciseListToString(supplementalInfos: List<SupplementalInfo>?): String {
        return App.instance.gson.toJson(supplementalInfos)
    }

    @TypeConverter
    fun fromNullableActivityTypeListToString(activityType: List<ActivityType>?): String {
        return App.instance.gson.toJson(activityType)
    }

    /**
     * This method parses JSON text into days of the week, and the method below that takes a list
     * writes them.
     */
    @TypeConverter
    fun fromNullableDayOfWeekListToString(string: String?): List<DayOfWeek>? {
        return App.instance.gson.fromJson<List<DayOfWeek>>(string, object : TypeToken<List<DayOfWeek>>() {}.type)
    }

    @TypeConverter
    fun fromStringToNullableDayOfWeek(dayOfWeek: List<DayOfWeek>?): String {
        return App.instance.gson.toJson(dayOfWeek)
    }

    @TypeConverter
    fun fromStringToNullablePerceivedEffortsList(string: String?): List<PerceivedEffort>? {
        return App.instance.gson.fromJson<List<PerceivedEffort>>(string, object : TypeToken<List<PerceivedEffort>>() {}.type)
    }

    @TypeConverter
    fun fromNullablePerceivedEffortsListToString(perceivedEfforts: List<PerceivedEffort>?): String {
        return App.instance.gson.toJson(perceivedEfforts)
    }

    /**
     * Int and Double lists are stored as JSON arrays, not in the comma-separated form used for
     * strings and longs.
     */
    @TypeConverter
    fun fromNullableIntListToString(intList: List<Int>?): String = App.instance.gson.toJson(intList)

    @TypeConverter
    fun fromStringToNullableIntList(string: String?): List<Int>? {
        return App.instance.gson.fromJson<List<Int>>(string, object : TypeToken<List<Int>>() {}.type)
    }

    @TypeConverter
    fun fromNullableDoubleListToString(doubleList: List<Double>?): String = App.instance.gson.toJson(doubleList)

    @TypeConverter
    fun fromStringToNullableDoubleList(string: String?): List<Double>? {
        return App.instance.gson.fromJson<List<Double>>(string, object : TypeToken<List<Double>>() {}.type)
    }

    /**
     * This is a single non-generic object, so the reader can pass Gson a plain Class token instead
     * of a TypeToken.
     */
    @TypeConverter
    fun fromRunSummaryMapToString(map: RunSummary.Map): String = App.instance.gson.toJson(map)

    @TypeConverter
    fun fromStringToRunSummaryMap(string: String): RunSummary.Map {
        return App.instance.gson.fromJson(string, RunSummary.Map::class.java)
    }

    /**
     * Unlike most JSON writers here, a null list yields a NULL column rather than the text null.
     */
    @TypeConverter
    fun fromBlocksToString(blocks: List<Workout.Block>?): String? =
        blocks?.let { App.instance.gson.toJson(it) }

    @TypeConverter
    fun fromStringToBlocks(blockString: String?): List<Workout.Block>? {
        val type = object : TypeToken<List<Workout.Block>>() {

        }.type

        return App.instance.gson.fromJson(blockString, type)

    }

    /**
     * Gson matches JSON keys to field names, so renaming a model field without a serialized-name
     * mapping leaves that field unfilled when older stored rows are read.
     */
    @TypeConverter
    fun fromUserEventToString(userEvent: UserEvent): String = App.instance.gson.toJson(userEvent)

    @TypeConverter
    fun fromStringToUserEvent(string: String): UserEvent {
        return App.instance.gson.fromJson(string, UserEvent::class.java)
    }

    @TypeConverter
    fun fromEventAndCourseToString(eventAndCourse: EventAndCourse): String =
        App.instance.gson.toJson(eventAndCourse)

    @TypeConverter
    fun fromStringToEventAndCourse(string: String): EventAndCourse {
        return App.instance.gson.fromJson(string, EventAndCourse::class.java)
    }

    @TypeConverter
    fun fromTrainingPlanToString(plan: TrainingPlan): String = App.instance.gson.toJson(plan)

    @TypeConverter
    fun fromStringToTrainingPlan(string: String): TrainingPlan {
        return App.instance.gson.fromJson(string, TrainingPlan::class.java)
    }

    @TypeConverter
    fun fromTrainingPlanInfosToString(trainingPlanInfos: List<TrainingPlanWorkoutInfo>?): String? =
        trainingPlanInfos?.let { App.instance.gson.toJson(it) }

    /**
     * A null string returns null without calling Gson. Otherwise the return inside let exits the
     * whole function with the parsed list.
     */
    @TypeConverter
    fun fromStringToTrainingPlanInfos(string: String?): List<TrainingPlanWorkoutInfo>? {
        string?.let {
            return App.instance.gson.fromJson<List<TrainingPlanWorkoutInfo>>(string, object : TypeToken<List<TrainingPlanWorkoutInfo>>() {}.type)
        }

        return null
    }

    /**
     * Gson turns a null list into the text null, so this returns that text rather than a null
     * column, even though the return type allows null.
     */
    @TypeConverter
    fun fromPlanPhaseToString(phases: List<PlanPhase>?): String? = App.instance.gson.toJson(phases)

    @TypeConverter
    fun fromStringToPlanPhase(phasesString: String?): List<PlanPhase>? {
        phasesString?.let {
            return App.instance.gson.fromJson<List<PlanPhase>>(it, object : TypeToken<List<PlanPhase>>() {}.type)
        }

        return null
    }

    @TypeConverter
    fun fromPainInfoToString(painInfos: List<PainInfo>?): String? = App.instance.gson.toJson(painInfos)

    @TypeConverter
    fun fromStringToPainInfo(painInfosString: String?): List<PainInfo>? {
        painInfosString?.let {
            return App.instance.gson.fromJson<List<PainInfo>>(it, object : TypeToken<List<PainInfo>>() {}.type)
        }

        return null
    }

    /**
     * Null passes through in both directions without calling DateUtil, so an unset date-time is
     * stored as a NULL column.
     */
    @TypeConverter
    fun fromLocalDateTimeToTimestamp(model: LocalDateTime?): Long? = model?.let {
        DateUtil.localDateTimeToTimestamp(it)
    }

    @TypeConverter
    fun fromTimestampToLocalDateTime(data: Long?): LocalDateTime? = data?.let {
        DateUtil.timestampToLocalDateTime(data)
    }

    /**
     * The writer stores the toString text, while the reader matches with valueOf against constant
     * names. The two agree only while toString returns the constant's name.
     */
    @TypeConverter
    fun fromItemTypeToString(itemType: CalendarItem.Type): String = itemType.toString()

    @TypeConverter
    fun fromStringToItemType(string: String): CalendarItem.Type {
        // The fallback is the first declared constant, so reordering the constants changes what
        // unrecognised rows decode to.
        return try {
            CalendarItem.Type.valueOf(string)
        } catch (e: IllegalArgumentException) {
            // Unknown stored values fall back to the first type
            CalendarItem.Type.entries.first()
        }
    }
}
