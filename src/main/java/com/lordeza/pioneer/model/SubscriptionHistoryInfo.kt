/*
 * Describes one subscription record: its access level, buying platform, order id, and its start,
 * expiry, commitment-end and expired dates, which are kept as unparsed strings.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.membership.SubscriptionAccessLevel

/**
 * Every property defaults to null, so Kotlin also generates a no-argument constructor, and Gson
 * reads access_level straight into SubscriptionAccessLevel.
 */
data class SubscriptionHistoryInfo(
    @SerializedName("access_level") val accessLevel: SubscriptionAccessLevel? = null,
    @SerializedName("buying_platform") val buyingPlatform: String? = null,
    @SerializedName("order_id") val orderId: String? = null,
    @SerializedName("started") val started: String? = null,
    @SerializedName("expiry") val expiry: String? = null,
    @SerializedName("commitment_end") val commitmentEnd: String? = null,
    @SerializedName("expired") val expired: String? = null
)
