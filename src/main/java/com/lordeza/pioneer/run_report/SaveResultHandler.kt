/*
 * Hides loading, then shows the error snackbar if no summary came back from the save, else
 * dismisses the report.
 */
package com.lordeza.pioneer.run_report

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.room.RunSummary

internal class SaveResultHandler(private val fragment: RunReportFragmentNewDesign, private val updateRunProcess: Pair<RunSummary?, FuelError?>) {
  operator fun invoke() {
    fragment.hideLoading()
    // Success is judged by the summary alone, not the error.
    if (updateRunProcess.first == null) {
      fragment.showSnackBarDefaultError(updateRunProcess.second)
    } else {
      fragment.dismissRunReport()
    }
  }
}
