/*
 * Groups subscription features under a name read from the JSON key group_name, and the feature
 * list may be null.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class SubscriptionFeatureGroup(
    @SerializedName("group_name") val group: String,
    @SerializedName("features") val features: List<SubscriptionFeature>?
)
