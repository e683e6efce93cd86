/*
 * Represents a Range<Double> as the JSON text of a list holding lower then upper, so Range(1.5,
 * 4.0) becomes "[1.5,4.0]". fromRangeToString and getModelValue are the Room converters for that
 * text. The Gson adapter nests the same text as a JSON string value, so serialize and deserialize
 * both go through those two functions.
 */
package com.lordeza.pioneer.model.converter

import android.util.Range
import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.getSafe
import java.lang.reflect.Type

class RangeConverter : JsonSerializer<Range<Double>>, JsonDeserializer<Range<Double>> {

    override fun serialize(src: Range<Double>?, typeOfSrc: Type?, context: JsonSerializationContext?)
            : JsonElement = App.getInstance().gson.toJsonTree(fromRangeToString(src))

    /**
     * The element is first read as a String and then parsed again as a list; a JsonNull element
     * ends as null.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?)
            : Range<Double>? = if (json == null) null else try {
        getModelValue(App.getInstance().gson.fromJson(json, String::class.java))
    } catch (e: JsonSyntaxException) {
        null
    }

    @TypeConverter
    fun fromRangeToString(model: Range<Double>?): String? {
        return model?.let { App.getInstance().gson.toJson(arrayListOf(it.lower, it.upper)) }
    }

    @TypeConverter
    fun getModelValue(value: String?): Range<Double>? {
        if (value == null) return null
        // Range's constructor throws IllegalArgumentException when lower exceeds upper, as with
        // "[5.0,2.0]", and only JsonSyntaxException is caught here.
        return try {
            val list = App.getInstance().gson
                    .fromJson<List<Double>>(value, object : TypeToken<List<Double>>(){}.type)
            // The text "null" parses to a null list and "[]" to an empty one; both give null
            // rather than a range.
            if (list.isNullOrEmpty()) {
                null
            } else {
                // Missing bounds fall back to an open range starting at zero.
                Range(list.getSafe(0) ?: 0.0, list.getSafe(1) ?: Double.MAX_VALUE)
            }
        } catch (e: JsonSyntaxException) {
            null
        }
    }
}
