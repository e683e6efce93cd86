package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

/**
 * The user's date of birth as the backend sends it under "birth".
 */
data class BirthDate(
    @SerializedName("day") val day: Int,
    @SerializedName("month") val month: Int,
    @SerializedName("year") val year: Int
)
