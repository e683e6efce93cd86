/*
 * Gson adapter between LocalDateTime and the instant-string format handled by DateUtil. When
 * writing, the time is converted to a string, and the app's shared Gson turns that string into a
 * JSON element, or into JSON null for a null time. When reading, the element is taken as a string
 * and parsed back.
 */
package com.lordeza.pioneer.network.model.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.util.DateUtil
import java.lang.reflect.Type
import java.text.ParseException
import org.threeten.bp.LocalDateTime

class LocalDateTimeNetworkConverter : JsonSerializer<LocalDateTime>, JsonDeserializer<LocalDateTime> {

    override fun serialize(
        localDateTime: LocalDateTime?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return App.getInstance().gson.toJsonTree(if (localDateTime != null) DateUtil.localDateTimeToInstantString(
            localDateTime
        ) else null)
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): LocalDateTime? {
        var time: LocalDateTime? = null
        json?.asString?.let { instantString ->
            try {
                time = DateUtil.instantStringToLocalDateTime(instantString)
            } catch (e: ParseException) {
            }
        }
        return time
    }
}
