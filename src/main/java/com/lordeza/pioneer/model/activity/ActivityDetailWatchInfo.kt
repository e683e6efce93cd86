/*
 * Carries the watch details tied to an activity, with Gson mapping snake_case keys, and matches
 * them against a stored user watch.
 */
package com.lordeza.pioneer.model.activity

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.model.UserWatchDb

data class ActivityDetailWatchInfo(
    val id: String? = null,
    @SerializedName("product_id") val productId: String? = null,
    @SerializedName("fit_id") val fitId: Long? = null,
    val manufacturer: String? = null,
    @SerializedName("serial_number") val serialNumber: String? = null,
    @SerializedName("user_watch_id") val userWatchId: Long? = null
) {
    /**
     * Elvis binds tighter than ||, so the check is: brand must equal manufacturer, and then either
     * fitId is in fitProdIds or a productId passing isNotNullOrBlank equals manufacturerProductId.
     */
    fun hasSameCharacteristicsThan(userWatch: UserWatchDb): Boolean =
        manufacturer == userWatch.brand &&
            (fitId?.let { userWatch.fitProdIds?.contains(fitId) } ?: false ||
                (productId.isNotNullOrBlank() && productId == userWatch.manufacturerProductId))
}
