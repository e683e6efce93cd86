/*
 * Models a refresh token and its expiry string from JSON, with the expiry turned into a UTC
 * LocalDateTime only when asked.
 */
package com.lordeza.pioneer.network.interceptor

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.util.DateUtil
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

data class RefreshTokenInfo(@SerializedName("token") val refreshToken: String? = null,
                            val expires: String? = null) {

    fun getExpirationDate(): LocalDateTime? {
        // Returns null without parsing when no expiry string was sent.
        return expires?.let {
            val zoneId = ZoneId.of("UTC")
            DateUtil.instantStringToLocalDateTime(it, zoneId)
        }
    }
}
