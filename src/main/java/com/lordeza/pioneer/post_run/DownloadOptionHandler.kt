/*
 * Routes a chosen download format to the fragment's matching save or share routine, then hides the
 * loading indicator on the main thread.
 */
package com.lordeza.pioneer.post_run

import com.github.kittinunf.fuel.json.FuelJson
import com.lordeza.pioneer.post_run.moreoptions.DownloadOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun downloadShareOption(fragment: PostRunFragment, option: DownloadOption, runDownloadResult: FuelJson, runId: Long) {
    when (option) {
        DownloadOption.FIT -> fragment.downloadShareFitFile(runDownloadResult, option)
        // For example, run 42 as CSV is saved as 42.csv.
        DownloadOption.CSV -> fragment.saveSaveShareFile(runDownloadResult.content, "$runId.${option.extension}", option.extension)
    }
    withContext(Dispatchers.Main) {
        hideDownloadLoading(fragment)
    }
}
