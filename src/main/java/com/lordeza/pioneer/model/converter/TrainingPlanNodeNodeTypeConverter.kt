/*
 * Maps TrainingPlanNodeNodeType to and from its serviceId for Gson and Room. deserialize calls
 * getTrainingPlanNodeNodeTypeByServiceIdentifier directly instead of going through the
 * TypeConverter method. Both readers still use that same lookup and both writers emit serviceId,
 * so JSON and database text agree.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.trainingplan.TrainingPlanNodeNodeType
import java.lang.reflect.Type

class TrainingPlanNodeNodeTypeConverter : JsonSerializer<TrainingPlanNodeNodeType?>,
    JsonDeserializer<TrainingPlanNodeNodeType?> {
    override fun serialize(
        trainingPlanNodeType: TrainingPlanNodeNodeType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null node type becomes a JSON null tree rather than an exception.
        return App.instance.gson.toJsonTree(trainingPlanNodeType?.serviceId)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TrainingPlanNodeNodeType? {
        return TrainingPlanNodeNodeType.getTrainingPlanNodeNodeTypeByServiceIdentifier(json?.asString)
    }

    @TypeConverter
    fun fromWorkoutTrainingPlanNodeNodeTypeToString(
        source: TrainingPlanNodeNodeType?
    ): String? {
        // Null in gives null out, which Room stores as SQL NULL.
        return source?.serviceId
    }

    @TypeConverter
    fun fromStringToWorkoutTrainingPlanNodeNodeType(value: String?): TrainingPlanNodeNodeType? {
        return TrainingPlanNodeNodeType.getTrainingPlanNodeNodeTypeByServiceIdentifier(value)
    }
}
