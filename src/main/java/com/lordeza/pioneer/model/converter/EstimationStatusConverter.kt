/*
 * Maps EstimationStatus to and from its serviceId string, both as a Gson serializer/deserializer
 * pair and through two plain helper functions that do the same lookup without Gson.
 */
package com.lordeza.pioneer.model.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.getstarted.EstimationStatus
import java.lang.reflect.Type

class EstimationStatusConverter : JsonSerializer<EstimationStatus>, JsonDeserializer<EstimationStatus> {

    override fun serialize(src: EstimationStatus?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement
            = App.getInstance().gson.toJsonTree(src?.serviceId)

    /**
     * Scans the entries for one whose serviceId equals the JSON string; when none matches, NONE is
     * returned rather than null, so callers always get a value.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): EstimationStatus
            = EstimationStatus.entries.firstOrNull { json?.asString == it.serviceId } ?: EstimationStatus.NONE

    fun fromWorkoutSupplementTypeToString(source: EstimationStatus?): String? = source?.serviceId

    fun fromStringToWorkoutSupplementType(value: String?): EstimationStatus =
            EstimationStatus.entries.firstOrNull { value == it.serviceId } ?: EstimationStatus.NONE
}
