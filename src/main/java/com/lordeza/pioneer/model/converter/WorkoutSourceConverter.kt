/*
 * Converts workout Source values for Gson and Room using two different text forms. JSON carries
 * serviceIdentifier and is read back through getSourceByServiceIdentifier. The database column
 * holds the enum's toString() and is read back with valueOf, so JSON text and column text are
 * resolved by different rules.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.workout.Source
import java.lang.reflect.Type

class WorkoutSourceConverter : JsonSerializer<Source?>,
    JsonDeserializer<Source?> {
    override fun serialize(
        source: Source?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return App.instance.gson.toJsonTree(source?.serviceIdentifier)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Source? {
        return Source.getSourceByServiceIdentifier(json?.asString)
    }

    @TypeConverter
    fun fromWorkoutSourceToString(source: Source): String {
        return source.toString()
    }

    @TypeConverter
    fun fromStringToWorkoutSource(value: String): Source {
        // Other is assigned first so the catch block needs no assignment of its own.
        var source = Source.Other
        try {
            // valueOf matches constant names exactly and case-sensitively, so any text that is not
            // a constant name as written leaves the preset Other.
            source = Source.valueOf(value)
        } catch (e: IllegalArgumentException) {
            // Unknown names fall back to Other
        }

        return source
    }
}
