/*
 * Converts a library Source to and from its dbName string, the same key for Gson output and for
 * the getDBValue/getModelValue pair. Both reading paths end in Source.getLibrarySourceByDbName, so
 * a JSON string and a stored string resolve identically; a null Source serializes as JsonNull.
 */
package com.lordeza.pioneer.model.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.Source
import java.lang.reflect.Type

class LibrarySourceConverter : JsonSerializer<Source>, JsonDeserializer<Source> {

    override fun serialize(src: Source?, typeOfSrc: Type?, context: JsonSerializationContext?)
            : JsonElement = App.getInstance().gson.toJsonTree(src?.dbName)

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?)
            : Source? = getModelValue(json?.asString)

    fun getDBValue(value: Source?): String? = value?.dbName

    fun getModelValue(value: String?): Source? = Source.getLibrarySourceByDbName(value)

}
