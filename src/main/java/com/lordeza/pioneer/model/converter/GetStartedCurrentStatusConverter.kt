/*
 * Converts GetStartedCurrentStatus to and from its serviceId string. The Gson serializer writes
 * the serviceId, and the deserializer reads the element as a string and passes it to
 * getModelValue, which defers to GetStartedCurrentStatus.getGetStartedCurrentStateFromString.
 * getDBValue and getModelValue form an unannotated string pair for code that needs the same
 * conversion outside Gson.
 */
package com.lordeza.pioneer.model.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.getstarted.v2.GetStartedCurrentStatus
import java.lang.reflect.Type

class GetStartedCurrentStatusConverter : JsonSerializer<GetStartedCurrentStatus>,
        JsonDeserializer<GetStartedCurrentStatus> {

    override fun serialize(
            src: GetStartedCurrentStatus?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
    ): JsonElement = App.getInstance().gson.toJsonTree(src?.serviceId)

    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): GetStartedCurrentStatus? = getModelValue(json?.asString)

    fun getDBValue(value: GetStartedCurrentStatus?): String? {
        return value?.serviceId
    }

    fun getModelValue(value: String?): GetStartedCurrentStatus? {
        return GetStartedCurrentStatus.getGetStartedCurrentStateFromString(value)
    }

}
