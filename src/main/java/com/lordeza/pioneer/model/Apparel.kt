package com.lordeza.pioneer.model

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil

/**
 * Actual apparel instance
 *
 */
data class Apparel(
    @SerializedName("id")
    val id: Long,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("apparel_model")
    val model: ApparelModel,
    @SerializedName("size")
    val size: ApparelSize,
    @SerializedName("lifetime_distance") // In meters
    val distanceRan: Double,
    @SerializedName("additional_distance") // In meters
    val distanceAdded: Double,
    @SerializedName("distance_limit") // In meters
    val distanceLimit: Double,
    @SerializedName("created_time")
    val timeAdded: String? = null,
    @SerializedName("updated_time")
    val timeUpdated: String? = null,
    @SerializedName("retired")
    val retired: Boolean,
    @SerializedName("default")
    val default: Boolean,
    @SerializedName("metadata")
    val metadata: Map<String, Any>? = null,
    @SerializedName("lifetime_runs")
    val lifetimeRuns: Long? = null
)
{
    /**
     * Only an empty nickname falls back; one of just spaces is shown as is.
     */
    val nicknameOrFullName get() =
        if (nickname.isEmpty()) {
            model.getFullName()
        } else {
            nickname
        }

    /**
     * Get the int value for the color of the distance ran on shoes
     */
    @ColorInt
    fun getShoeDistanceColorIntWarning(@ColorRes okColor: Int = R.color.colorTextSecondary): Int {
        // Red and yellow override okColor.
        return ColorUtil.getColor(getShoeDistanceColorResWarning(okColor))
    }

    /**
     * Get the resource int value for the color to show if distance limit is hit, or almost hit warning
     */
    @ColorRes
    fun getShoeDistanceColorResWarning(@ColorRes okColor: Int = R.color.colorTextSecondary): Int {
        val totalDistance = this.getTotalDistance()
        val distanceLimit = distanceLimit
        // Strictly greater: a total equal to the limit is yellow, not red.
        if (totalDistance > distanceLimit) {
            return R.color.colorRed
        }

        // 80km in meters is just below 50 miles
        val warnDistance = distanceLimit - 80000

        // E.g. an 800000 m limit turns totals above 720000 m yellow; a limit under 80000 m makes
        // this negative, so even a zero total is yellow.
        return if (totalDistance > warnDistance) {
            R.color.colorYellow
        } else {
            okColor
        }
    }
}
