/*
 * Maps SubscriptionAccessLevel to and from its backendStr for Gson and Room. Both writers emit
 * backendStr. deserialize reuses getModelValue, so JSON text and database text resolve through the
 * same getFromBackendStr lookup.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.membership.SubscriptionAccessLevel
import java.lang.reflect.Type

class SubscriptionAccessLevelConverter : JsonSerializer<SubscriptionAccessLevel?>,
    JsonDeserializer<SubscriptionAccessLevel?> {
    override fun serialize(
        access: SubscriptionAccessLevel?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null access level is written as a JSON null tree.
        return App.instance.gson.toJsonTree(access?.backendStr)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SubscriptionAccessLevel? {
        return getModelValue(json?.asString)
    }

    @TypeConverter
    fun getDBValue(surfaceType: SubscriptionAccessLevel?): String? {
        // A null access level stores SQL NULL.
        return surfaceType?.backendStr
    }

    @TypeConverter
    fun getModelValue(value: String?): SubscriptionAccessLevel? {
        // Because of the let guard, getFromBackendStr is only ever called with a non-null string,
        // and a null column or JSON string returns null without any lookup.
        return value?.let { SubscriptionAccessLevel.getFromBackendStr(it) }
    }
}
