/*
 * Keys Feel by its value string for both Gson and Room. getDBValue and getModelValue are the Room
 * column converters, and the Gson deserializer routes through getModelValue, so JSON and the
 * database resolve values through the same Feel.getFeelByValue lookup.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.Feel
import java.lang.reflect.Type

class FeelConverter: JsonSerializer<Feel>, JsonDeserializer<Feel> {

    /**
     * A null Feel serializes as JsonNull.
     */
    override fun serialize(src: Feel?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return App.getInstance().gson.toJsonTree(src?.value)
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Feel? {
        return getModelValue(json?.asString)
    }

    @TypeConverter
    fun getDBValue(value: Feel?): String? {
        return value?.value
    }

    @TypeConverter
    fun getModelValue(value: String?): Feel? {
        return Feel.getFeelByValue(value)
    }

}
