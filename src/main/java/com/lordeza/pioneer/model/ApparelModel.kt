package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

/**
 * Model of apparel, eg Nimbus.
 *
 */
data class ApparelModel(
    @SerializedName("brand")
    val brand: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("type")
    val type: ApparelType? = null,
    @SerializedName("revision")
    val revision: String
)
