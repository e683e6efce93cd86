/*
 * Formats power in whole watts. Its title is chosen by TitleMode and its unit by useAverageUnit,
 * independently of each other.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.roundToIntOrNull

class PowerMetric(val power: Double? = null, val titleMode: TitleMode? = null,
                  val useAverageUnit: Boolean = false) : MetricValue() {
    val titleStringRes = R.string.title_power
    val avgTitleStringRes = R.string.title_avg_power
    val maxTitleStringRes = R.string.title_max_power
    val unitStringRes = R.string.unit_only_watt
    val avgUnitStringRes = R.string.unit_only_watt_average

    enum class TitleMode {
        AVERAGE, MAX
    }

    override fun getFormattedString(): String? {
        return power?.roundToIntOrNull()?.toString()
    }

    override fun getTitleString(context: Context): String {
        // A null titleMode falls through to the plain power title.
        val stringRes = when(titleMode) {
            TitleMode.AVERAGE -> avgTitleStringRes
            TitleMode.MAX -> maxTitleStringRes
            else -> titleStringRes
        }
        return context.getString(stringRes)
    }

    override fun getUnitString(context: Context): String {
        val stringRes = if(useAverageUnit) avgUnitStringRes else unitStringRes
        return context.getString(stringRes)
    }

    override fun toSpeakString(context: Context): String? {
        // Speaks the raw Double, not the rounded display value, so 250.0 is spoken as "250.0"
        // followed by the blurb text.
        return power?.run {
            "$this ${context.getString(R.string.race_power_result_blurb_end)}"
        }
    }

}
