/*
 * Holds a regression result that Gson decodes from JSON. SerializedName maps snake_case keys onto
 * camelCase properties, and coeffs and confidence match by their own names.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the response leaves its
 * property null.
 */
data class FormPowerRegressionResponse(
        val coeffs: DoubleArray? = null,
        val confidence: Double? = null,

        @SerializedName("fatigue_factor")
        val fatigueFactor: Double? = null,

        @SerializedName("pdc_slope")
        val pdcSlope: Double? = null,

        @SerializedName("average_temperature")
        val averageTemperature: Double? = null,

        @SerializedName("average_humidity")
        val averageHumidity: Double? = null,

        @SerializedName("average_elevation")
        val averageElevation: Double? = null,

        @SerializedName("wind_ratio")
        val windRatio: Double? = null,

        @SerializedName("user_id")
        val userId: String? = null
)
