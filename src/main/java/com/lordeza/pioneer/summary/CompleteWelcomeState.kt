/*
 * Marks the how-to-start-my-runs welcome step complete, then opens the first-run article for the
 * brand of the user's first watch.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.network.model.WelcomeToLordezaStepCompletionState
import com.lordeza.pioneer.wizard.watch_setup.WatchSetupWizard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SummaryFragment.completeWelcomeState() {
    summaryFragmentViewModel.updateWelcomeStateIfNecessary(
        howToStartMyRuns = WelcomeToLordezaStepCompletionState.COMPLETE
    )

    // Only the first stored watch decides the brand; with none, the brand is null.
    val watchDb = summaryFragmentViewModel.getWatches().firstOrNull()
    // An unknown or missing brand falls back to the fixed link.
    val firstRunBlogPost = WatchSetupWizard
        .Brand
        .getBrandFromString(watchDb?.brand)?.firstRunBlogPost
        ?: "https://help.example/en/articles/first-run"

    // Starts the activity on the main thread.
    withContext(Dispatchers.Main) {
        openBlogPost(firstRunBlogPost)
    }
}
