/*
 * Extension that treats SKIPPED as finished too, the same rule as isProcessComplete.
 */
package com.lordeza.pioneer.network.model

fun WelcomeToLordezaStepCompletionState.isComplete(): Boolean {
    return this == WelcomeToLordezaStepCompletionState.COMPLETE || this == WelcomeToLordezaStepCompletionState.SKIPPED
}
