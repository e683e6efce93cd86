/*
 * Builds the running stress balance section's adapter items from the pair's first value only, via
 * getRSBSection.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.model.UserFeatureAccess

suspend fun SummaryFragment.rsbSectionTransform(
    it: Pair<RunningStressBalance, Map<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean>>,
    visibleFeatures: UserFeatureAccess?,
): List<DefaultAdapterItem> = getRSBSection(it.first)
