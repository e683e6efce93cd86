/*
 * Converts ExerciseType to and from its serviceId string. The Gson adapter methods and the two
 * plain helpers share ExerciseType.getSupplementTypeByServiceIdentifier for the reverse lookup, so
 * JSON and direct callers resolve identifiers the same way.
 */
package com.lordeza.pioneer.model.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.trainingplan.ExerciseType
import java.lang.reflect.Type

class ExerciseTypeConverter : JsonSerializer<ExerciseType>, JsonDeserializer<ExerciseType> {

    /**
     * A null type is written as JsonNull, because toJsonTree receives a null serviceId.
     */
    override fun serialize(src: ExerciseType?, typeOfSrc: Type?, context: JsonSerializationContext?)
            : JsonElement = App.getInstance().gson.toJsonTree(src?.serviceId)

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?)
            : ExerciseType? = ExerciseType.getSupplementTypeByServiceIdentifier(json?.asString)

    fun fromWorkoutSupplementTypeToString(source: ExerciseType?): String? = source?.serviceId

    fun fromStringToWorkoutSupplementType(value: String?): ExerciseType? =
            ExerciseType.getSupplementTypeByServiceIdentifier(value)

}
