/*
 * Converts PainSideInfo to and from its serviceId string, with the Gson deserializer and direct
 * callers sharing getModelValue for the reverse lookup.
 */
package com.lordeza.pioneer.model.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.room.PainSideInfo
import java.lang.reflect.Type

class PainSideInfoConverter : JsonSerializer<PainSideInfo>, JsonDeserializer<PainSideInfo> {

    override fun serialize(
            src: PainSideInfo?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
    ): JsonElement = App.getInstance().gson.toJsonTree(src?.serviceId)

    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): PainSideInfo? = getModelValue(json?.asString)


    fun getDBValue(value: PainSideInfo?): String? {
        return value?.serviceId
    }

    /**
     * Returns the first entry whose serviceId matches through equalsIgnoreCase. A null input makes
     * every comparison false through the elvis, so it yields null, as does a string that matches
     * no entry.
     */
    fun getModelValue(value: String?): PainSideInfo? {
        return PainSideInfo.entries.firstOrNull { value?.equalsIgnoreCase(it.serviceId) ?: false }
    }

}
