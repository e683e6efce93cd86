/*
 * Hides the fragment's loading state and copies the referenced apparel ids into the run summary.
 */
package com.lordeza.pioneer.run_report

import kotlin.jvm.internal.Ref

internal class ApparelIdsUpdater(private val fragment: RunReportFragmentNewDesign, private val apparelIds: Ref.ObjectRef<List<Long>>) {
  operator fun invoke() {
    fragment.hideLoading()
    // Stays null if no summary exists yet.
    fragment.runReportViewModel.runSummaryStateFlow.value = fragment.runReportViewModel.runSummaryStateFlow.value?.copy(apparelIDs = apparelIds.element)
  }
}
