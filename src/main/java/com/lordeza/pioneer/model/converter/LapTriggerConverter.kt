/*
 * Gson adapter that writes a LapTrigger as its integer serviceInt and reads it back through
 * LapTrigger.getLapTrigger.
 */
package com.lordeza.pioneer.model.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.activity.LapTrigger
import java.lang.reflect.Type

class LapTriggerConverter : JsonSerializer<LapTrigger>, JsonDeserializer<LapTrigger> {

    override fun serialize(
            src: LapTrigger?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
    ): JsonElement = App.getInstance().gson.toJsonTree(src?.serviceInt)

    /**
     * Any exception from asInt, for example on a non-numeric string or a JSON object, is
     * swallowed, and the lookup receives null instead.
     */
    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): LapTrigger? = LapTrigger.getLapTrigger(try { json?.asInt } catch (e: Exception) { null } )

}
