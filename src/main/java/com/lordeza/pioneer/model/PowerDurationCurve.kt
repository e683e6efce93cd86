/*
 * Gson fills the three lists from snake_case keys; an absent key keeps the empty default, while an
 * explicit JSON null yields null.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class PowerDurationCurve(
        @SerializedName("power_list")
        val powerList: List<Double>? = ArrayList(),
        @SerializedName("timestamp_list")
        val timestampList: List<Long>? = ArrayList(),
        @SerializedName("id_list")
        val idList: List<Long>? = ArrayList()
)
