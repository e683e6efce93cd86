/*
 * Stores PerceivedEffort as its integer value. getDBValue and getModelValue are Room column
 * converters, and the Gson adapter writes the same integer and reads it back through
 * getModelValue.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.PerceivedEffort
import java.lang.reflect.Type

class PerceivedEffortConverter : JsonSerializer<PerceivedEffort>, JsonDeserializer<PerceivedEffort> {

    override fun serialize(
            src: PerceivedEffort?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
    ): JsonElement = App.getInstance().gson.toJsonTree(src?.value)

    /**
     * Reading via asString accepts both 7 and "7", each becoming 7 after toIntOrNull; "7.5" or
     * "hard" become null before the lookup.
     */
    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): PerceivedEffort? = getModelValue(json?.asString?.toIntOrNull())

    @TypeConverter
    fun getDBValue(value: PerceivedEffort?): Int? {
        return value?.value
    }

    @TypeConverter
    fun getModelValue(value: Int?): PerceivedEffort? {
        return PerceivedEffort.getPerceivedEffortByValue(value)
    }

}
