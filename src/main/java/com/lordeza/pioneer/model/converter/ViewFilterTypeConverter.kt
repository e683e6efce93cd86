/*
 * Maps ViewFilterType to text with toString() and back with getViewFilterTypeByValue, for Gson and
 * Room alike. A value reads back as itself only if that lookup accepts the exact string toString
 * produces. Changing either side therefore changes what stored rows and JSON decode to.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.filter.ViewFilterType
import java.lang.reflect.Type

class ViewFilterTypeConverter : JsonSerializer<ViewFilterType?>,
    JsonDeserializer<ViewFilterType?> {
    override fun serialize(
        viewFilterType: ViewFilterType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
         // A null filter type is written as a JSON null.
         return App.instance.gson.toJsonTree(viewFilterType?.toString())
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ViewFilterType? {
        return getModelValue(json?.asString)
    }

    @TypeConverter
    fun getDBValue(viewFilterType: ViewFilterType?): String? {
        // Null stays null and is stored as SQL NULL.
        return viewFilterType?.toString()
    }

    @TypeConverter
    fun getModelValue(value: String?): ViewFilterType? {
        return ViewFilterType.getViewFilterTypeByValue(value)
    }
}
