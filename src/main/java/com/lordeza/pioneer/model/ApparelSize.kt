package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

/**
 * Apparel Size
 *
 */
data class ApparelSize(
    @SerializedName("primary")
    val primary: String,
    @SerializedName("secondary")
    val secondary: String,
    @SerializedName("region")
    val region: String,
    @SerializedName("gender")
    val gender: String = ""
)
