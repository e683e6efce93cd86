/*
 * Empties the view model's text list under the mutex, then pushes an empty list to its state flow.
 */
package com.lordeza.pioneer.podplayground

import kotlinx.coroutines.sync.withLock

internal suspend fun PodPlaygroundFragment.clearAllText() {
    mutex.withLock {
        viewModel.setAllText(mutableListOf())
    }
    viewModel.allTextStateFlow.value = mutableListOf()
}
