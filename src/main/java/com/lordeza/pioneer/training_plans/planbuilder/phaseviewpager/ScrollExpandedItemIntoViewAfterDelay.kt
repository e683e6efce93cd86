package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

//Waits two seconds, then scrolls on the main thread
internal suspend fun scrollExpandedItemIntoViewAfterDelay() {
    // The delay suspends without blocking, and cancelling the caller skips the scroll.
    delay(2000L)
    withContext(Dispatchers.Main) {
        scrollExpandedItemIntoView()
    }
}
