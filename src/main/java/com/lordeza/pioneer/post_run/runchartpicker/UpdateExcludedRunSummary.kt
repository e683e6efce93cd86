package com.lordeza.pioneer.post_run.runchartpicker

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.room.RunSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PostRunActivityViewModel.updateExcludedRunSummary(
    runSummary: RunSummary,
    excluded: Boolean,
    previousExcluded: Boolean,
    onError: (FuelError, Boolean) -> Unit,
    error: FuelError
) {
    runSummary.excluded = previousExcluded
    repository.insert(runSummary)
    // The insert finishes before onError runs on Main, which receives the previous value, the same
    // one just stored.
    withContext(Dispatchers.Main) {
        revertExcludedOnError(onError, error, previousExcluded)
    }
}
