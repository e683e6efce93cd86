/*
 * Suspending action that opens the post-run screen for this run summary from the fragment's host
 * activity; requireActivity throws if the fragment is detached.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.room.RunSummary
import kotlinx.coroutines.CoroutineScope

class SummaryFragmentGoToRun(private val summary: RunSummary, private val fragment: SummaryFragment):
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PostRunActivity.openRun(summary, fragment.requireActivity())
    }
}
