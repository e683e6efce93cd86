/*
 * Gson adapter that writes RecommendationType as its serviceString and reads it back through
 * RecommendationType's own lookup.
 */
package com.lordeza.pioneer.network.model.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.network.model.workout.RecommendationType
import java.lang.reflect.Type

class RecommendationTypeConverter : JsonSerializer<RecommendationType>, JsonDeserializer<RecommendationType> {


    override fun serialize(
        activityGroupFilter: RecommendationType?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // A null type, or a null serviceString, is written as JSON null by the app's shared Gson.
        return App.getInstance().gson.toJsonTree(activityGroupFilter?.serviceString)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): RecommendationType? {
        // A null element passes a null string on. Mapping each string to a type, including unknown
        // strings, is left to serviceStringToRecommendationType.
        return RecommendationType.serviceStringToRecommendationType(json?.asString)
    }
}
