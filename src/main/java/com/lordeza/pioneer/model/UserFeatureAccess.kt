/*
 * Carries a user's subscription status and feature keys read from JSON, and tells whether an
 * earlier subscription granted full access.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.membership.SubscriptionAccessLevel

/**
 * Represents the user's feature access and subscription status.
 */
data class UserFeatureAccess(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("pioneer")
    val isPioneer: Boolean,
    @SerializedName("subscribed")
    val isSubscriber: Boolean,
    @SerializedName("access_level")
    val subscriptionAccessLevel: String,
    @SerializedName("expire_date_utc")
    val expireDateUtc: String?,
    @SerializedName("feature_keys")
    val accessibleFeatures: List<String>?,
    @SerializedName("history")
    val history: Any?,
    @SerializedName("subscription_history")
    val subscriptionHistory: SubscriptionHistory,
)
{
    fun wasPreviouslyASubscriber(): Boolean {
        // True when any entry in the inactive history has the FULL access level; a null inactive
        // list or no match gives false, and only the inactive list is searched.
        return subscriptionHistory.inactive?.find { it.accessLevel == SubscriptionAccessLevel.FULL } != null
    }
}
