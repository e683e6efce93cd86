/*
 * Maps RecordingMode to and from its value string for Gson and Room. serialize and getDBValue
 * write the same value field. deserialize routes through getModelValue, so a JSON string and a
 * stored column resolve by the same getRecordingModeByValue lookup.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.RecordingMode
import java.lang.reflect.Type

class RecordingModeConverter : JsonSerializer<RecordingMode?>,
    JsonDeserializer<RecordingMode?> {
    override fun serialize(
        mode: RecordingMode?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null mode yields a JSON null tree instead of an exception.
        return App.instance.gson.toJsonTree(mode?.value)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RecordingMode? {
        return getModelValue(json?.asString)
    }

    @TypeConverter
    fun getDBValue(recordingMode: RecordingMode?): String? {
        // Null in gives null out, which Room stores as SQL NULL.
        return recordingMode?.value
    }

    @TypeConverter
    fun getModelValue(value: String?): RecordingMode? {
        return RecordingMode.getRecordingModeByValue(value)
    }
}
