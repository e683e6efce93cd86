/*
 * Bundles power duration data with the cached tooltip flag map.
 */
package com.lordeza.pioneer.summary

internal fun fitnessSectionPair(
    data: PowerDurationData?,
    aggregatedCachedMap: Map<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean>?
) = Pair(data, aggregatedCachedMap)
