/*
 * Describes a platform account link; the JSON key connected fills isConnected, whose constructor
 * default is false.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class PlatformConnection(
        val platform: ConnectedAccount? = null,
        @SerializedName("connected") val isConnected : Boolean = false,
        val status : Int? = null
)
