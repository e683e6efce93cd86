/*
 * Builds the capabilities section by passing the race power calculations and closed runner stats
 * tooltip flags unchanged to getCapabilities.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.PowerCalculation
import java.util.EnumMap

internal inline fun SummaryFragment.capabilitiesSectionItems(
    localRaceInfo: EnumMap<RaceDistance, PowerCalculation>?,
    localIsRunnerStatsItemClosed: Map<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean>
) = getCapabilities(localRaceInfo, localIsRunnerStatsItemClosed)
