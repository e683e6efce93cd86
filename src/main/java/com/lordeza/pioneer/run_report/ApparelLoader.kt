/*
 * Loads apparel through the view model in a suspend call and replaces the shared shoe list with
 * it. It then publishes the ids on the main dispatcher.
 */
package com.lordeza.pioneer.run_report

import com.lordeza.pioneer.shoes.ShoesCoordinator
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ApparelLoader(private val fragment: RunReportFragmentNewDesign, private val apparelIds: Ref.ObjectRef<List<Long>>) {
  suspend fun load() {
    // Keep the current shoes when no apparel list is returned
    ShoesCoordinator
      .shoes = fragment.runReportViewModel.getApparel().first
      ?.toMutableList()
      ?: ShoesCoordinator.shoes
    // The ids come from the shared reference, not from this fetch.
    withContext(Dispatchers.Main) { ApparelIdsUpdater(fragment, apparelIds).invoke() }
  }
}
