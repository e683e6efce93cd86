/*
 * Converts ExerciseRecommendedTiming to and from its serviceId string for Gson, with a matching
 * pair of plain helpers for direct callers. Serialization writes the serviceId as a JSON
 * primitive, or JsonNull for a null value. Both reading paths delegate the reverse lookup to
 * ExerciseRecommendedTiming.getExerciseOptionByServiceIdentifier, so they resolve identifiers
 * identically.
 */
package com.lordeza.pioneer.model.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.trainingplan.ExerciseRecommendedTiming
import java.lang.reflect.Type

class ExerciseOptionConverter : JsonSerializer<ExerciseRecommendedTiming>, JsonDeserializer<ExerciseRecommendedTiming> {

    override fun serialize(
            src: ExerciseRecommendedTiming?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
    ): JsonElement = App.getInstance().gson.toJsonTree(src?.serviceId)

    /**
     * A null element reaches the lookup as a null string.
     */
    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): ExerciseRecommendedTiming? = ExerciseRecommendedTiming.getExerciseOptionByServiceIdentifier(json?.asString)

    fun fromWorkoutSupplementOptionToString(source: ExerciseRecommendedTiming?): String? = source?.serviceId

    fun fromStringToWorkoutSupplementOption(value: String?): ExerciseRecommendedTiming? =
            ExerciseRecommendedTiming.getExerciseOptionByServiceIdentifier(value)

}
