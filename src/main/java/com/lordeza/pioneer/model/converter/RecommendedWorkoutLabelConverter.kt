/*
 * Maps RecommendedWorkoutLabel to and from its serviceString, both for Gson JSON and for Room
 * columns. serialize and the first TypeConverter write the same serviceString. deserialize and the
 * second TypeConverter both resolve text through getRecommendedWorkoutLabel, so JSON and the
 * database share one text format.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.workout.RecommendedWorkoutLabel
import java.lang.reflect.Type

class RecommendedWorkoutLabelConverter : JsonSerializer<RecommendedWorkoutLabel?>,
    JsonDeserializer<RecommendedWorkoutLabel?> {
    override fun serialize(
        label: RecommendedWorkoutLabel?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null label becomes a null string, which toJsonTree turns into a JSON null rather than
        // throwing.
        return App.instance.gson.toJsonTree(label?.serviceString)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RecommendedWorkoutLabel? {
        return RecommendedWorkoutLabel.getRecommendedWorkoutLabel(json?.asString)
    }

    @TypeConverter
    fun fromWorkoutSupplementOptionToString(
        source: RecommendedWorkoutLabel?
    ): String? {
        // Null passes straight through, so Room stores SQL NULL for a missing label.
        return source?.serviceString
    }

    @TypeConverter
    fun fromStringToWorkoutSupplementOption(value: String?): RecommendedWorkoutLabel? {
        return RecommendedWorkoutLabel.getRecommendedWorkoutLabel(value)
    }
}
