/*
 * Decides whether the welcome screen should appear. The account must be created after a fixed
 * cutoff, the first login sync must be done, and neither a completed first-run process nor an
 * existing run may be present.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.network.model.WelcomeToLordezaFirstRun
import com.lordeza.pioneer.util.GlobalVar

data class WelcomeToLordezaState(
    val hasConnectedPod: String? = null,
    val hasAtLeastOneRun: Boolean = false,
    val hasRegisteredWatches: Boolean? = null,
    val welcomeToLordezaFirstRun: WelcomeToLordezaFirstRun? = null,
    val firstLoginSyncDone: Boolean = false,
) {

    companion object {
        /**
         * A missing creation time returns false, so such users never get the welcome steps.
         */
        fun welcomeStepsSetupIsAvailable(): Boolean {
            // Only accounts created after this Unix timestamp (seconds) get the welcome steps
            return User.createdUnixSeconds?.let {
                it > GlobalVar.GET_STARTED_WITH_LORDEZA_USER_CREATED_AFTER
            } ?: run {
                false
            }
        }
    }

    fun isCompleted(): Boolean {
        // Either signal alone marks completion, and a null first-run object counts as not
        // complete.
        return welcomeToLordezaFirstRun?.isProcessComplete() == true || hasAtLeastOneRun
    }

    fun shouldShowWelcomeScreen(): Boolean {
        return welcomeStepsSetupIsAvailable() && firstLoginSyncDone && !isCompleted()
    }
}
