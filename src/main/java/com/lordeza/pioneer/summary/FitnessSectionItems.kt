/*
 * Builds the fitness section adapter items from power duration data and the last known CP values.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.model.User

internal fun SummaryFragment.fitnessSectionItems(
    pair: Pair<PowerDurationData?, Map<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean>?>,
    lastKnownCp: Pair<Float?, Float?>?
): List<DefaultAdapterItem> {
    // Keeps the CP pair only when both values are present; otherwise passes null.
    val lastKnownCpPair = lastKnownCp?.run {
        if (first != null && second != null) {
            Pair(first!!, second!!)
        } else null
    }
    return getFitnessSection(
        lastKnownCpPair,
        User.cpMode,
        pair.first
    )
}
