package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun PhaseBuilderFragment.showRepeatSuccessToastOnMainAfterDelay() {
    //Waits one second, then shows the toast on the main thread
    delay(1000L)
    // The switch to Main happens here, because the called function does not switch threads.
    withContext(Dispatchers.Main) {
        showRepeatSuccessToastOnMain()
    }
}
