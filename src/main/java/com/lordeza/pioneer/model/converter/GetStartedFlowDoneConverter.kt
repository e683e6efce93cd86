/*
 * Converts GetStartedFlowDone to and from its serviceId string. Serialization writes serviceId, or
 * JsonNull when the value is null. Deserialization reads the element as a string and hands it to
 * getModelValue, whose lookup GetStartedFlowDone.getStartedFLowMethod is also what direct callers
 * reach, so getDBValue and getModelValue stay the inverse pair used outside Gson.
 */
package com.lordeza.pioneer.model.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import java.lang.reflect.Type

class GetStartedFlowDoneConverter : JsonSerializer<GetStartedFlowDone>,
        JsonDeserializer<GetStartedFlowDone> {

    override fun serialize(
            src: GetStartedFlowDone?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
    ): JsonElement = App.getInstance().gson.toJsonTree(src?.serviceId)

    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): GetStartedFlowDone? = getModelValue(json?.asString)

    fun getDBValue(value: GetStartedFlowDone?): String? {
        return value?.serviceId
    }

    fun getModelValue(value: String?): GetStartedFlowDone? {
        return GetStartedFlowDone.getStartedFLowMethod(value)
    }

}
