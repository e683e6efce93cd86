/*
 * Converts ConnectedAccount to and from a string for Room columns and Gson JSON, with the Gson
 * methods delegating to the Room converter methods.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.ConnectedAccount
import java.lang.reflect.Type

class ConnectedAccountConverter : JsonSerializer<ConnectedAccount>, JsonDeserializer<ConnectedAccount> {
    override fun serialize(
        connectedAccount: ConnectedAccount?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return App.instance.gson.toJsonTree(getDBValue(connectedAccount))
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ConnectedAccount? {
        return getModelValue(json?.asString)
    }

    @TypeConverter
    fun getDBValue(connectedAccount: ConnectedAccount?): String? {
        // Writes the platform field, but reading looks the account up by service id, so a round
        // trip depends on that lookup accepting platform values.
        return connectedAccount?.platform
    }

    @TypeConverter
    fun getModelValue(string: String?): ConnectedAccount? {
        return ConnectedAccount.getConnectedAccountFromServiceId(string)
    }
}
