/*
 * Converts RaceChoice to and from its serverValue string. The Gson serializer writes serverValue,
 * or JsonNull for a null choice. The deserializer reads the element as a string and resolves it
 * through getModelValue, which is RaceChoice.getFromServerValue; getDBValue and getModelValue give
 * the same mapping to code working outside Gson.
 */
package com.lordeza.pioneer.model.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.training_plans.RaceChoice
import java.lang.reflect.Type

class RaceChoiceConverter : JsonSerializer<RaceChoice>, JsonDeserializer<RaceChoice> {

    override fun serialize(
            src: RaceChoice?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
    ): JsonElement = App.getInstance().gson.toJsonTree(src?.serverValue)

    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): RaceChoice? = getModelValue(json?.asString)

    fun getDBValue(value: RaceChoice?): String? {
        return value?.serverValue
    }

    fun getModelValue(value: String?): RaceChoice? {
        return RaceChoice.getFromServerValue(value)
    }

}
