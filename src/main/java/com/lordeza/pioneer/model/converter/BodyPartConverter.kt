/*
 * Maps BodyPart to and from its serviceId string for Room and for Gson. The Gson methods delegate
 * to the Room converter methods, so both storage paths use one form, and reading never yields
 * null.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.room.BodyPart
import java.lang.reflect.Type

class BodyPartConverter : JsonSerializer<BodyPart>, JsonDeserializer<BodyPart> {
    override fun serialize(
        bodyPart: BodyPart?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return App.instance.gson.toJsonTree(getDBValue(bodyPart))
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BodyPart {
        return getModelValue(json?.asString)
    }

    @TypeConverter
    fun getDBValue(bodyPart: BodyPart?): String? {
        return bodyPart?.serviceId
    }

    @TypeConverter
    fun getModelValue(string: String?): BodyPart {
        // Matching ignores case and takes the first entry whose serviceId fits. A null or
        // unmatched string falls back to OTHER, so writing that value back stores OTHER's
        // serviceId, not the original string.
        return BodyPart.entries.firstOrNull { string != null && string.equalsIgnoreCase(it.serviceId) } ?: BodyPart.OTHER
    }
}
