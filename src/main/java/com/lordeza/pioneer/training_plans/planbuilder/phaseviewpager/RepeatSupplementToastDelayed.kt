package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.showToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Wait for 1 second before showing the success toast
suspend fun PhaseBuilderFragment.repeatSupplementToastDelayed() {
    delay(1000) // 1000 milliseconds = 1 second

    // Toasts must be shown on the main thread, while the delay runs on the caller's dispatcher.
    withContext(Dispatchers.Main) {
        showToast(R.string.title_success)
    }
}
