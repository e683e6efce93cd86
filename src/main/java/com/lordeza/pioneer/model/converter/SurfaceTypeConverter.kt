/*
 * Maps SurfaceType to and from its value string for Gson and Room. Both writers emit value. Both
 * readers end in getSurfaceTypeByValue because deserialize calls getModelValue, so API JSON and
 * stored columns share one text form.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.SurfaceType
import java.lang.reflect.Type

class SurfaceTypeConverter : JsonSerializer<SurfaceType?>,
    JsonDeserializer<SurfaceType?> {
    override fun serialize(
        surface: SurfaceType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
         // A null surface is written as a JSON null.
         return App.instance.gson.toJsonTree(surface?.value)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SurfaceType? {
        return getModelValue(json?.asString)
    }

    @TypeConverter
    fun getDBValue(surfaceType: SurfaceType?): String? {
        // Null stays null and is stored as SQL NULL.
        return surfaceType?.value
    }

    @TypeConverter
    fun getModelValue(value: String?): SurfaceType? {
        return SurfaceType.getSurfaceTypeByValue(value)
    }
}
