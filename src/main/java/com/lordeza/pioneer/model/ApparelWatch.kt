package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

/**
 * Model of apparel, eg a watch, combining the fields needed across the app to define a watch.
 */
data class ApparelWatch(
    val brand: String,
    val name: String,
    val revision: String? = null,
    val type: String = "watch",
    val category: String? = "accessory",
    @SerializedName("lordeza_compatible")
    val lordezaCompatible: Boolean? = null,
    @SerializedName("manufacturer_product_id")
    val manufacturerProductId : String? = null,
    @SerializedName("fit_product_ids")
    val fitProdIds: List<Long>? = null,
    @SerializedName("serial_number")
    val serialNumber: String? = null
)
