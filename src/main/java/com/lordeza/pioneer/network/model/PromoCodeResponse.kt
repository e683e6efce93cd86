/*
 * Holds a promo code and whether the user is eligible for it.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName

data class PromoCodeResponse(
    @SerializedName("user_eligible") val userEligible: Boolean,
    @SerializedName("promo_code") val promoCode: String
)
