/*
 * Maps TrainingPlanWorkoutType to and from its serviceId for Gson and Room. Both writers emit
 * serviceId. deserialize delegates to getModelValue, so JSON strings and stored columns resolve
 * through the same getTrainingPlanWorkoutTypeByValue lookup.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import java.lang.reflect.Type

class TrainingPlanWorkoutTypeConverter : JsonSerializer<TrainingPlanWorkoutType?>,
    JsonDeserializer<TrainingPlanWorkoutType?> {
    override fun serialize(
        workoutType: TrainingPlanWorkoutType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
         // A null workout type becomes a JSON null tree instead of an exception.
         return App.instance.gson.toJsonTree(workoutType?.serviceId)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TrainingPlanWorkoutType? {
        return getModelValue(json?.asString)
    }

    @TypeConverter
    fun getDBValue(workoutType: TrainingPlanWorkoutType?): String? {
        // The column holds the same serviceId text as the JSON field, so a value moved between
        // them needs no translation.
        return workoutType?.serviceId
    }

    @TypeConverter
    fun getModelValue(value: String?): TrainingPlanWorkoutType? {
        return TrainingPlanWorkoutType.getTrainingPlanWorkoutTypeByValue(value)
    }
}
