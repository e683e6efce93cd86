/*
 * Chooses one of three tooltip variants for the summary screen from the critical power state, and
 * reports which tooltips are marked closed in preferences. Each constant holds one string for the
 * CP_HISTORY item and one for the CAPABILITIES item. getCorrectCpModeSummaryFragmentTooltip picks
 * the constant, and getCorrectTooltipText then turns it into text for a given item.
 */
package com.lordeza.pioneer.summary

import android.content.Context
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.CPMode
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.util.GlobalVar

enum class CpModeSummaryFragmentTooltip(val criticalPowerDesc: Int, val raceCalculationsDesc: Int) {
    NO_CP(R.string.tooltip_cp_no_critical_power, R.string.tooltip_race_calculations_no_critical_power),
    ESTIMATED_CP(R.string.tooltip_cp_estimated_critical_power, R.string.tooltip_race_calculations_estimated_critical_power),
    HAS_CP(R.string.tooltip_cp_has_critical_power, R.string.tooltip_race_calculations_has_critical_power);

    fun getCorrectTooltipText(context: Context? = null, item: SummaryRecyclerItem):String? {
        return when(item){
            // With no context, App.instance resolves the string. Items other than these two get
            // null.
            SummaryRecyclerItem.CP_HISTORY -> (context ?: App.instance).getString(criticalPowerDesc)
            SummaryRecyclerItem.CAPABILITIES -> (context ?: App.instance).getString(raceCalculationsDesc)
            else -> null
        }
    }

    companion object {

        fun getCorrectCpModeSummaryFragmentTooltip(cp: Float? = null, cpMode: CPMode? = null): CpModeSummaryFragmentTooltip {
            val currentCp = cp ?: GlobalVar.cp
            val cpMode = cpMode ?: User.cpMode

            // Estimation mode wins even when a cp exists. Otherwise cp must be above 1: 250 gives
            // HAS_CP, while 1.0 or null gives NO_CP.
            return if (cpMode == CPMode.ESTIMATION) ESTIMATED_CP else if (currentCp != null && currentCp > 1) HAS_CP else NO_CP
        }

        /**
         * The map is rebuilt from preferences on every read. RSB and CP_HISTORY share one flag
         * across all three variants, and other items use a per-pair key such as
         * TOOLTIP_CAPABILITIESHAS_CP.
         */
        val tooltipClosedMap: Map<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean> get() {
            val list = hashMapOf<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean>()

            SummaryRecyclerItem.entries.forEach { item ->
                CpModeSummaryFragmentTooltip.entries.forEach { tooltip ->
                    val pair = item to tooltip
                    list[pair] = when (item) {
                        SummaryRecyclerItem.RSB -> App.prefs.getBoolean("RSB_TOOLTIP_CLOSED", false)
                        SummaryRecyclerItem.CP_HISTORY -> GlobalVar.isFitnessTooltipClosed()
                        else -> App.prefs.getBoolean("TOOLTIP_${item.name}${tooltip.name}", false)
                    }
                }
            }

            return list
        }
    }
}
