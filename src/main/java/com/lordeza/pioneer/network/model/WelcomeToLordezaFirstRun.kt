/*
 * Gson model of the onboarding first-run steps, each read from its snake_case JSON key and left
 * null when the key is absent. Whether onboarding is finished depends on one step alone.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName

data class WelcomeToLordezaFirstRun(
    @SerializedName("pair_pod") val pairPod: WelcomeToLordezaStepCompletionState? = null,
    @SerializedName("setup_watch") val setupWatch: WelcomeToLordezaStepCompletionState? = null,
    @SerializedName("connect_third_party_accounts") val connectAccounts: WelcomeToLordezaStepCompletionState? = null,
    @SerializedName("first_run_instructions") val howToStartMyRuns: WelcomeToLordezaStepCompletionState? = null
) {
    fun isProcessComplete(): Boolean {
        // Only the first_run_instructions step counts, and SKIPPED counts the same as COMPLETE. A
        // null or INCOMPLETE value returns false, whatever the other three steps hold.
        return howToStartMyRuns == WelcomeToLordezaStepCompletionState.COMPLETE
            || howToStartMyRuns == WelcomeToLordezaStepCompletionState.SKIPPED
    }
}
