/*
 * Holds the current subscription record and lists of active and inactive records, all nullable and
 * defaulting to null.
 */
package com.lordeza.pioneer.model

data class SubscriptionHistory(
    val current: SubscriptionHistoryInfo? = null,
    val active: List<SubscriptionHistoryInfo>? = null,
    val inactive: List<SubscriptionHistoryInfo>? = null
)
