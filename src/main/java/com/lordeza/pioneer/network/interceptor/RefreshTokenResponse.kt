/*
 * Maps the token refresh reply: an access token, a nested refresh token object with its own
 * expiry, and a user id.
 */
package com.lordeza.pioneer.network.interceptor

import com.google.gson.annotations.SerializedName

data class RefreshTokenResponse(@SerializedName("access_token") val token: String? = null,
                                @SerializedName("refresh_token") val refreshToken: RefreshTokenInfo? = null,
                                @SerializedName("user_id") val userId: String? = null)
