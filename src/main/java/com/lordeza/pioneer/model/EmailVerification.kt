/*
 * Gson model of email verification state; each field may be absent, and expiry is read from
 * code_expiry.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

import org.threeten.bp.LocalDateTime

data class EmailVerification(
    val code: String? = null,
    val verified: Boolean? = null,
    @SerializedName("code_expiry")
    val expiry: LocalDateTime? = null
)
