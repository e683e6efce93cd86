/*
 * Drives the pairing loading screen from the view model's duo pod pair steps, rearming a timeout
 * watchdog for each non-final step and showing the error state on failure.
 */
package com.lordeza.pioneer.settings.duopairing

import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.logger.logd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

internal suspend fun PairingSecondPodFragment.collectDuoPodPairState(scope: CoroutineScope) {
    // collectLatest cancels a step's handling if a newer step arrives first.
    viewModel.duoPodPairState.collectLatest { step ->
        logd(scope, "DUO PROCESS STATEL $step")
        withContext(Dispatchers.Main) {
            // Restart the timeout watchdog while the pairing is still in progress
            checkTimeoutHandler.removeCallbacksAndMessages(null)
            if (!step.isFinalState()) {
                setLastKnownStepForTimeout(step)
                // Runs checkTimeoutRunnable after 20 seconds unless a newer step clears it.
                checkTimeoutHandler.postDelayed(checkTimeoutRunnable, 20000L)
            }
            if (step == DuoPodPairStep.FAILURE) {
                // onPairingFailed runs in its own coroutine, so the error appears without waiting.
                launch {
                    onPairingFailed()
                }
                showErrorPairingPod()
                viewLoadingBinding.progressBar.gone()
            }
            viewLoadingBinding.loadingTitle.text = step.getDescriptionText(nonNullContext)
        }
    }
}
