/*
 * A historical critical-power record that Gson fills from snake_case JSON keys, and that also
 * serves as a point on a line chart. The two var flags have no serialized key. breakLineDataPoint
 * tells the chart to break the line at this point. A non-null verticalLineToDatapointColorInt
 * makes the chart draw a dashed vertical line to the point. The CP type is derived from the source
 * labels through CriticalPowerHistoricalPointCPType.
 */
package com.lordeza.pioneer.model

import android.graphics.DashPathEffect
import com.google.gson.annotations.SerializedName
import com.lordeza.chart.line.BreakLineDataPoint
import com.lordeza.chart.line.VerticalLineToDataPoint
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

data class CriticalPowerHistoricalPoint(
    @SerializedName("user_key")
    val userKey: String? = null,
    @SerializedName("critical_power")
    val criticalPower: Double,
    @SerializedName("source")
    val sources: List<Source>?,
    @SerializedName("weight")
    val weight: Double,
    @SerializedName("env_info")
    val environmentalInfo: EnvironmentalInfo,
    @SerializedName("run_ids")
    val runIDs: List<Long>,
    @SerializedName("timestamp")
    val timestamp: Long,
    var breakLineDataPoint: Boolean = false,
    var verticalLineToDatapointColorInt: Int? = null
) : BreakLineDataPoint, VerticalLineToDataPoint {
    data class Source(
        @SerializedName("label")
        val label: String,
        @SerializedName("power")
        val power: Double,
        @SerializedName("speed")
        val speed: Double,
        @SerializedName("duration")
        val duration: Double
    )

    data class EnvironmentalInfo(
        @SerializedName("elevation")
        val elevation: Double,
        @SerializedName("temperature")
        val temperature: Double,
        @SerializedName("humidity")
        val humidity: Double,
        @SerializedName("windBearing")
        val windBearing: Double,
        @SerializedName("windSpeed")
        val windSpeed: Double,
        @SerializedName("windGust")
        val windGust: Double,
        @SerializedName("icon")
        val icon: String
    )

    /**
     * The match on "auto" is case-sensitive, unlike cpType(). So a label "AUTO" makes cpType()
     * return AUTO while this stays false. Null sources give false.
     */
    val isAutoCP: Boolean
        get() = sources?.any { it.label == "auto" } ?: false

    fun cpType(): CriticalPowerHistoricalPointCPType = CriticalPowerHistoricalPointCPType.getCpType(sources)

    /**
     * The vertical line is drawn only once a color is assigned. Otherwise getColorInt's white
     * fallback goes unused by this check.
     */
    override fun drawVerticalLineToDataPoint(): Boolean = verticalLineToDatapointColorInt != null

    override fun getColorInt(): Int = verticalLineToDatapointColorInt ?: ColorUtil.getColor(R.color.colorWhite)

    override fun getDashedEffect(): DashPathEffect = DrawUtil.getDashPathEffect()

    /**
     * Two dp are converted to pixels on each call, so the width follows the device density.
     */
    override fun getWidthInPx(): Float = 2f.dpToPx()

    override fun isBreakingLinePoint(): Boolean = breakLineDataPoint
}
