/*
 * Links the post-run screen to the stored summary of the run whose ID came in the fragment
 * arguments, and runs once per fragment. Each summary it receives sets the insights title icon, is
 * stored on the shared view model, refreshes every insight, and copies the run name into the
 * hosting activity's intent and the screen title.
 */
package com.lordeza.pioneer.post_run

import androidx.core.content.ContextCompat

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R

/**
 * Does additional PostRunFragment Setup
 */
class PostRunFragmentAdditionalSetup(private val fragment: PostRunFragment) {

    operator fun invoke() {
        // The flag is set before the observer is attached, so a second call never registers a
        // duplicate observer.
        if (fragment.additionalSetupLoaded) return
        fragment.additionalSetupLoaded = true

        // A missing argument yields the default -1 and missing arguments yield null; both cases
        // skip observing entirely.
        val runIdToReadFromDB = fragment.arguments?.getLong("RUN_ID", -1)
        runIdToReadFromDB?.takeIf { it != -1L }?.let {
            // Tied to the view lifecycle, so every new emission repeats the steps below and null
            // emissions are ignored.
            fragment.sharedViewModel.observeRunSummary(it).observe(fragment.viewLifecycleOwner) { runSummary ->
                if (runSummary != null) {
                    fragment.fragmentPostRunBinding.insightsTitle.setEndIcon(ContextCompat.getDrawable(
                        App.instance,
                        if (runSummary.filledRunReport()) R.drawable.ic_run_report_filled else R.drawable.ic_run_report))
                    fragment.sharedViewModel.runSummary = runSummary

                    fragment.updateAllInsightsWith(runSummary)
                    (fragment.activity as? PostRunActivity)?.let { postRunActivity ->
                        val run = runSummary.name
                        postRunActivity.intent.putExtra("KEY_RUN_NAME", run)
                        // The title is only written while the fragment is attached.
                        if (fragment.isAdded) {
                            fragment.arguments?.putString("TITLE", run)
                            fragment.setTitle(run)
                        }
                    }
                }
            }
        }
    }
}
