/*
 * Holds a modeled power-duration curve as four lists of doubles (alactic, anaerobic, aerobic and
 * total), read from the matching JSON keys.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

/**
 * Each list is empty when a Kotlin caller leaves it out.
 */
data class ModeledPowerDurationCurve(
    @SerializedName("alactic")
    val alacticList: List<Double> = ArrayList(),
    @SerializedName("anaerobic")
    val anaerobicList: List<Double> = ArrayList(),
    @SerializedName("aerobic")
    val aerobicList: List<Double> = ArrayList(),
    @SerializedName("total")
    val totalList: List<Double> = ArrayList(),
)
