/*
 * Converts ActivityType to and from its stored string value for Room columns and Gson JSON. The
 * Gson methods delegate to the two Room converter methods, so the database and JSON use one string
 * form.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.ActivityType
import java.lang.reflect.Type

class ActivityTypeConverter: JsonSerializer<ActivityType>, JsonDeserializer<ActivityType> {
    override fun serialize(
        activityType: ActivityType?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Serializes through the app-wide Gson instance, not the passed context, and a null value
        // becomes a JSON null.
        return App.instance.gson.toJsonTree(getDBValue(activityType))
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ActivityType? {
        return getModelValue(json?.asString)
    }

    @TypeConverter
    fun getDBValue(activityType: ActivityType?): String? {
        return activityType?.value
    }

    @TypeConverter
    fun getModelValue(string: String?): ActivityType? {
        return ActivityType.getActivityTypeByValue(string)
    }
}
