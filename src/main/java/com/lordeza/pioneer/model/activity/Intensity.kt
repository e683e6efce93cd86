/*
 * Lists five training intensity levels, each tied to a name string and a color resource. The
 * companion turns them into labels or color lists in declaration order, EASY through EXTREME.
 */
package com.lordeza.pioneer.model.activity

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.training_plans.chart.LabelWithColor
import com.lordeza.pioneer.util.ColorUtil

enum class Intensity(
    @StringRes val intensityNameRes: Int,
    @ColorRes val intensityColorRes: Int
) {
    EASY(R.string.intensity_easy, R.color.colorEasyIntensity),
    COOL(R.string.intensity_cool, R.color.colorCoolIntensity),
    MODERATE(R.string.intensity_moderate, R.color.colorModerateIntensity),
    HIGH(R.string.intensity_high, R.color.colorHighIntensity),
    EXTREME(R.string.intensity_extreme, R.color.colorExtremeIntensity);

    fun getDisplayName(context: Context?): String {
        // A null context falls back to App.instance.
        return (context ?: App.instance).getString(intensityNameRes)
    }

    fun getColorInt(): Int = ColorUtil.getColor(intensityColorRes)

    companion object {
        fun getLabelsWithColors(): List<LabelWithColor> {
            // Both companion lists follow declaration order, so index i in each refers to the same
            // intensity.
            return values().map { LabelWithColor(it.getDisplayName(App.instance), it.getColorInt()) }
        }

        fun getIntensityColors() = values().map { it.intensityColorRes }
    }
}
