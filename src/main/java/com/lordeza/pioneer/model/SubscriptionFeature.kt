/*
 * Holds one subscription feature that Gson fills from the JSON keys named in each SerializedName
 * annotation.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class SubscriptionFeature(
    @SerializedName("key") val key: String,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("group") val group: String,
    @SerializedName("order") val order: Int,
    @SerializedName("access_level") val accessLevel: String
)
