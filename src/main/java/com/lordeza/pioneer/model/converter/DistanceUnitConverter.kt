/*
 * Maps Workout.Segment.DistanceUnit to and from text for both Gson and Room, writing the unit's
 * toString value and reading through DistanceUnit.getDistanceUnit. The JSON deserializer delegates
 * to getModelValue, so JSON and the database use the same lookup. Changing the unit's toString
 * output changes what is stored, so getDistanceUnit must accept that same text for values to
 * round-trip.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.Workout
import java.lang.reflect.Type

class DistanceUnitConverter: JsonSerializer<Workout.Segment.DistanceUnit?>, JsonDeserializer<Workout.Segment.DistanceUnit?> {
    override fun serialize(distanceUnit: Workout.Segment.DistanceUnit?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return App.instance.gson.toJsonTree(distanceUnit?.toString())
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Workout.Segment.DistanceUnit? {
        return getModelValue(json?.asString)
    }

    @TypeConverter
    fun getDBValue(distanceUnit: Workout.Segment.DistanceUnit?): String? = distanceUnit?.toString()

    @TypeConverter
    fun getModelValue(string: String?): Workout.Segment.DistanceUnit? {
        return Workout.Segment.DistanceUnit.getDistanceUnit(string)
    }
}
