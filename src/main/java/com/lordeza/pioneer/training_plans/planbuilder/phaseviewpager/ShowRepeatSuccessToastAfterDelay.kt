package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun PhaseBuilderFragment.showRepeatSuccessToastAfterDelay() {
    //Waits one second, then shows the toast on the main thread
    delay(1000L)
    // The toast is shown on Main because the delay may resume elsewhere.
    withContext(Dispatchers.Main) {
        showRepeatSuccessToast()
    }
}
