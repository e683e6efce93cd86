/*
 * Maps CPMode to and from its serviceId text for both Gson and Room. The Gson serializer writes
 * the serviceId as a JSON string. The deserializer reads that string back and hands it to
 * getModelValue, so JSON and database columns share one lookup through
 * CPMode.getCpModeFromServiceId.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.CPMode
import java.lang.reflect.Type

class CpModeConverter: JsonSerializer<CPMode?>, JsonDeserializer<CPMode?> {
    override fun serialize(cpMode: CPMode?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return App.instance.gson.toJsonTree(cpMode?.serviceId)
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CPMode? {
        return getModelValue(json?.asString)
    }

    @TypeConverter
    fun getDBValue(cpMode: CPMode?): String? = cpMode?.serviceId

    @TypeConverter
    fun getModelValue(string: String?): CPMode? {
        return CPMode.getCpModeFromServiceId(string)
    }
}
