/*
 * Maps WeatherIcon to and from its serviceId for Gson and Room. Both writers emit serviceId. Both
 * readers call getWeatherIconByServiceIdentifier, deserialize directly and the TypeConverter
 * method likewise, so JSON and the database use one text form.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.WeatherIcon
import java.lang.reflect.Type

class WeatherIconConverter : JsonSerializer<WeatherIcon?>,
    JsonDeserializer<WeatherIcon?> {
    override fun serialize(
        icon: WeatherIcon?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null icon becomes a JSON null tree.
        return App.instance.gson.toJsonTree(icon?.serviceId)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WeatherIcon? {
        return WeatherIcon.getWeatherIconByServiceIdentifier(json?.asString)
    }

    @TypeConverter
    fun fromWorkoutWeatherIconToString(
        source: WeatherIcon?
    ): String? {
        // Null passes through and is stored as SQL NULL.
        return source?.serviceId
    }

    @TypeConverter
    fun fromStringToWorkoutWeatherIcon(value: String?): WeatherIcon? {
        return WeatherIcon.getWeatherIconByServiceIdentifier(value)
    }
}
