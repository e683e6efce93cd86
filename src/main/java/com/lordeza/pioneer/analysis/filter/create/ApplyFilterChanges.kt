/*
 * Applies the view model's filter, then finishes the fragment with an OK result.
 */
package com.lordeza.pioneer.analysis.filter.create

import com.lordeza.pioneer.extensions.getNonNullContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CreateFilterFragment.applyFilterChanges() {
    viewModel.applyFilter(getNonNullContext())
    // Finishing runs on the main thread.
    withContext(Dispatchers.Main) {
        finishWithOkResult()
    }
}
