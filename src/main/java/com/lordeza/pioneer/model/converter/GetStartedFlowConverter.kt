/*
 * Converts GetStartedFlowOption to and from its backendVal string rather than a serviceId. The
 * serializer writes backendVal as a JSON primitive, or JsonNull for a null option. The
 * deserializer reads the element as a string and resolves it through getModelValue, the same
 * GetStartedFlowOption.getStartedFlowByBackendVal lookup that direct callers of getDBValue and
 * getModelValue use.
 */
package com.lordeza.pioneer.model.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.getstarted.GetStartedFlowOption
import java.lang.reflect.Type

class GetStartedFlowConverter : JsonSerializer<GetStartedFlowOption>,
        JsonDeserializer<GetStartedFlowOption> {

    override fun serialize(
            src: GetStartedFlowOption?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
    ): JsonElement = App.getInstance().gson.toJsonTree(src?.backendVal)

    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): GetStartedFlowOption? = getModelValue(json?.asString)

    fun getDBValue(value: GetStartedFlowOption?): String? {
        return value?.backendVal
    }

    fun getModelValue(value: String?): GetStartedFlowOption? {
        return GetStartedFlowOption.getStartedFlowByBackendVal(value)
    }

}
